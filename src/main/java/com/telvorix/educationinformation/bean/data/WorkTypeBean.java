/*
 * Mutable value holder pairing an id, a drawable id and a label string. All three are given at
 * construction and can be changed afterwards through setters with no checks.
 */
package com.telvorix.educationinformation.bean.data;

public class WorkTypeBean {
    private int id;
    private int drawableId;
    private String typeString;

    /**
     * There is no no-argument constructor, so every instance starts with all three values
     * supplied.
     */
    public WorkTypeBean(int id, int drawableId, String typeString){
        this.id = id;
        this.drawableId = drawableId;
        this.typeString = typeString;
    }

    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }

    public void setDrawableId(int drawableId){
        this.drawableId = drawableId;
    }
    public int getDrawableId(){
        return drawableId;
    }

    public void setTypeString(String typeString){
        this.typeString = typeString;
    }
    public String getTypeString(){
        return typeString;
    }
}
