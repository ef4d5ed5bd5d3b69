/*
 * Writes string data into Excel workbooks through the jxl library. initFormats fills the shared
 * static fonts and cell formats. exportSecurityFile calls initFormats first, then creates a
 * workbook at a path with a merged title row and one row of headers. exportListToExcel instead
 * reads an existing workbook as a template, writes a copy back to the same path, and appends each
 * list element as a row below the template's first two rows; its cells use plainFormat, which is
 * assigned only by initFormats, so that must have run earlier. Both exports print and swallow
 * errors and close any workbook they opened in finally.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {
	// 单元格格式
	public static WritableFont titleFont = null;
	/**
	 * Built by initFormats and shared by both exports; each stays null until that method has run.
	 */
	public static WritableCellFormat titleFormat = null;
	public static WritableFont contentFont = null;
	public static WritableCellFormat contentFormat = null;
	public static WritableFont plainFont = null;
	public static WritableCellFormat plainFormat = null;

	/**
	 * 初始化字体单元格格式
	 */
	public static void initFormats() {
		// title文本格式
		try {
			// Each format is built from its font; if a jxl setter throws WriteException, the
			// formats not yet reached keep their previous values.
			titleFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
			titleFont.setColour(Colour.LIGHT_BLUE);
			titleFormat = new WritableCellFormat(titleFont);
			titleFormat.setAlignment(jxl.format.Alignment.CENTRE);
			titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			titleFormat.setBackground(Colour.VERY_LIGHT_YELLOW);

			// content文本格式
			contentFont = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
			contentFormat = new WritableCellFormat(contentFont);
			contentFormat.setAlignment(jxl.format.Alignment.CENTRE);
			contentFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			contentFormat.setBackground(Colour.GRAY_25);

			// plain文本属性
			plainFont = new WritableFont(WritableFont.ARIAL, 12);
			plainFormat = new WritableCellFormat(plainFont);
			plainFormat.setAlignment(jxl.format.Alignment.CENTRE);
			plainFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 导出数据到新的Excel文件
	 */
	public static void exportSecurityFile(String savePath, String[] dataArray, String title){
		WritableWorkbook wwb = null;
		 
		initFormats();
		
		try {
			File file = new File(savePath);
			// createNewFile only makes sure the path exists; createWorkbook then writes a fresh
			// workbook to it.
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// 创建Excel文档的API
			wwb = Workbook.createWorkbook(file);
			// 创建新的一页,工作表的编号从0开始
			WritableSheet sheet = wwb.createSheet("安全管理", 0);
			// Row 0 holds the title; mergeCells later spans it across columns 0 to 2, matching the
			// three widened columns.
			sheet.addCell(new Label(0, 0,title, contentFormat));
			
			sheet.setColumnView(0, 25);
			sheet.setColumnView(1, 15);
			sheet.setColumnView(2, 15);
			
			// 写入数据
			for (int i = 0; i < dataArray.length; i++) {
				// 第 i 列, 第 1 行(从0开始)
				Label temp = new Label(i, 1, dataArray[i],contentFormat);
				// Header i goes to column i of row 1; only the first three columns get explicit
				// widths, so any further headers are written at the default width.
				sheet.addCell(temp);
			}
			
			sheet.mergeCells(0, 0, 2, 0);
			// 把创建的内容写入到输出流中
			wwb.write();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(wwb != null){
				try {
					wwb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param <T>
	 * @param list
	 *            待写入的数据源对象
	 * @param fileName
	 *            保存路径和名称
	 */
	public static <T> void exportListToExcel(List<T> list, String fileName, Context ctx) {
		WritableWorkbook workbook = null;
		InputStream in = null;
		String charSet="UTF-8";
		try {
			do {
				// The do/while(false) lets a null or empty list break out to finally without
				// opening the file or showing the toast.
				if (null == list || list.size() <= 0) {
					break;
				}
				// 读取模板时使用的编码设置
				WorkbookSettings settings = new WorkbookSettings();
				settings.setEncoding(charSet);
				in = new FileInputStream(new File(fileName));
				// The existing file is read first so createWorkbook can copy it as a template; the
				// same path is then the output.
				Workbook wrb = Workbook.getWorkbook(in, settings); // 工作簿

				// 以已有文件的内容创建可写工作簿,取第一个工作表
				workbook = Workbook.createWorkbook(new File(fileName), wrb);
				WritableSheet sheet = workbook.getSheet(0);
				// 写入data
				ArrayList<String> rowList = null;
				for (int i = 0; i < list.size(); i++) {
					// Each element must be an ArrayList of strings; element i becomes row i + 2,
					// so with two elements the cells go to rows 2 and 3, leaving rows 0 and 1 to
					// the template.
					rowList = (ArrayList<String>) list.get(i);
					for (int j = 0; j < rowList.size(); j++) {
						// 第 i+2 行, 第 j 列
						Label labelC = new Label(j,
								i + 2, rowList.get(j), plainFormat);
						sheet.addCell(labelC);
					}
				}
				// 把创建的内容写入到输出流中
				workbook.write();
				// Shown only when write returns without an exception.
				Toast.makeText(ctx, "导出到手机存储中文件夹SafeManage成功", Toast.LENGTH_SHORT).show();
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The input stream is closed after the writable workbook, each in its own try, so a
			// failed close on one does not skip the other.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
