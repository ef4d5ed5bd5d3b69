package com.telvorix.educationinformation.bean.uploadphoto;

import java.io.Serializable;

/**
 * Body of a dynamic published with uploaded photos (ClassCircleApi.publishDynamicPhoto). Written
 * by the community part for ClassCircleApi; the photos part owns it and fills in its members.
 */
public class UpLoadDynamicPhotoParameter implements Serializable {
}
