/*
 * Defines eighteen enum constants, each carrying an int id numbered 1 to 18 in declaration order;
 * the setter changes that shared constant's id for every user.
 */
package com.jaldalin.weather.bean;

public enum SuggestEnum {
	SAN(1), KOUZHAO(2),XIAZHUANG(3),CHANGXIU(4),WAITAO(5),MAOYI(6),DAYI(7),DONGZHUANG(8),
	DUANKU(9),CHANGKU(10),LIANGXIE(11),DANXIE(12),DONGXUE(13),MOJING(14),BAOSHI(15),
	QUYOU(16),ZIRUNBAOSHI(17),FANGTUOSHUI(18);
	
	private int id;
	
	private SuggestEnum (int id){
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
