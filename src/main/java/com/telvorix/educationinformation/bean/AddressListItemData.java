/*
 * One address-book entry: a name, phone, photo and remark, an int type, and the class it belongs
 * to. Its identity is the boxed itemId, which drives equals and hashCode so the entry can be
 * matched across separately fetched lists.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 通讯录条目
 */
public class AddressListItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so that an entry can have no id at all. A null id switches equals and hashCode to
	 * plain object identity.
	 */
	private Integer itemId;
	private String name;
	private String phone;
	private String photo;
	private String remark;
	private int type;
	private int classId;
	private String className;

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public AddressListItemData() {
	}

	/**
	 * Sets only the name, id and type; phone, photo, remark and class fields stay null or 0.
	 */
	public AddressListItemData(String name, Integer itemId, int type) {
		this.name = name;
		this.itemId = itemId;
		this.type = type;
	}

	/** Equal when the itemId values match, so that a choice made earlier is found again in a fresh list. */
	@Override
	public boolean equals(Object o) {
		// Only the ids are compared, so two entries with the same itemId but different names are
		// equal. For example, item 7 from an old list equals item 7 from a new list. An entry with
		// a non-null id is never equal to one whose id is null, because Integer.equals(null) is
		// false.
		if (o instanceof AddressListItemData && itemId != null) {
			return itemId.equals(((AddressListItemData) o).itemId);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals, so an entry with itemId 7 lands in the same hash bucket
		// whichever list it came from.
		return itemId != null ? itemId.hashCode() : super.hashCode();
	}
}
