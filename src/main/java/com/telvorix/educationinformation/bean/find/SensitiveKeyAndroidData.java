/*
 * AbstractAppResponse subclass fixed to SensitiveKeyBean and marked Serializable, with no members
 * of its own.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;

/**
 * The sample payload's entries use the key keywordsname, which matches SensitiveKeyBean's field
 * name but not its getKeywords/setKeywords accessors; a mapper working by field fills it, while
 * one working by accessor name looks for keywords instead.
 */
public class SensitiveKeyAndroidData extends
		AbstractAppResponse<SensitiveKeyBean> implements Serializable {
	
	//{"result":[{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0},{"keywordsname":"政府","keywordsid":1872,"edit":0}],"status":1,"describe":"获取数据成功","dataCount":16}
}
