package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * A receiver of an SMS notice (SelectedSmsActivity): name, phone and photo.
 */
public class ReceiveUserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private String photopath;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotopath() {
        return photopath;
    }
}
