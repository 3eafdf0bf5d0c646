package com.ralmefen.newsapp.bean;

import java.util.List;

/**
 * 报告和图形的目录
 * 
 */

public class CatalogBean {
	/** 报告目录 */
	public List<ReportCata> reportCatalog;

	/** 报告目录的父目录 */
	public class ReportCata {
		// 标题
		public String title;
		// 子目录
		public List<ReportCata> content;
	}

	/** 图表目录 */
	public List<Chart> chartCatalog;

	/** 图表目录的父目录 */
	public class Chart {
		// 标题
		public String title;
	}

}
