/*
 * Response carrying StudentGrowthPhotoBean entries, with no helper methods of its own.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class StudentGrowthPhotoData extends AbstractAppResponse<StudentGrowthPhotoBean> {
}
