/*
 * Builds the NewsContent request object for a list item by copying its gid, category id and type
 * and adding the device model. When the cached IS_LOGIN flag is true, it fills in the cached user
 * id and name, using "空" for any that are missing. Otherwise both are set to empty strings.
 */
package com.ralmefen.newsapp.util;

import com.ralmefen.newsapp.app.AppApplication;
import com.ralmefen.newsapp.bean.AppListBean;
import com.ralmefen.newsapp.bean.NewsContent;

public class ListDataUtil {

	@SuppressWarnings("deprecation")
	public static NewsContent getNewsContentBean(AppListBean appListBeanItem) {
		NewsContent newsContent=new NewsContent();
		newsContent.setN_gid(appListBeanItem.getN_gid());
		newsContent.setVl_cateId(appListBeanItem.getN_cat_id());
		newsContent.setVl_type(appListBeanItem.getN_type());
		if(CacheUtils.getBoolean(AppApplication.getApplication(), "IS_LOGIN", false)){
			newsContent.setVl_userId(CacheUtils.getString(AppApplication.getApplication(), "USER_USID", "空"));
			newsContent.setVl_userName(CacheUtils.getString(AppApplication.getApplication(), "USER_NAME","空"));
		}else{
			newsContent.setVl_userId("");
			newsContent.setVl_userName("");
		}
		newsContent.setVl_screenSize(SystemUtils.getDeviceModel());
		return newsContent;
	}

}
