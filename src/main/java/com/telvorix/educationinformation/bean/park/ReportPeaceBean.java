/*
 * Serializable type with no fields, serving as the payload type of ReportPeaceData.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class ReportPeaceBean implements Serializable{
}
