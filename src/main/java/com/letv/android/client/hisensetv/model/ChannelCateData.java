/*
 * Groups four lists of SelectTitleData (areaData, yearData, yuleData, cateData) and allcateData,
 * which maps strings to such lists; every field is public and null until assigned.
 */
package com.letv.android.client.hisensetv.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 栏目分类标题数据封装类
 */
public class ChannelCateData {
	
	public ArrayList<SelectTitleData> areaData;
	
	public ArrayList<SelectTitleData> yearData;
	
	public ArrayList<SelectTitleData> yuleData;
	
	public ArrayList<SelectTitleData> cateData;
	
	public HashMap<String, ArrayList<SelectTitleData>> allcateData;

}
