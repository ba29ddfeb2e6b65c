/*
 * Holds the metadata of one city map package: a numeric id, a unique name, province and city names
 * with their pinyin and short forms, and a numeric and a letter version. Getters are public but
 * every setter is private, so other classes can only read an instance. Values are written inside
 * the class or by native code, since JNI can set private fields and call private methods;
 * CityPackage.getPackageInfo passes an instance to native code for this.
 */
package com.evrovan.map.mobile.data.citypkg;

/**
 * A fresh instance has id and version at 0 and every string null until it is filled.
 */
public class CityPackageInfo {
	
    /**
     * id
     */
    private int id;

    /**
     * 唯一标识名称
     */
    private String uniqueName;

    /**
     * 省名称
     */
    private String province;

    /**
     * 城市包名称
     */
    private String name;
    
    /**
     * 省名的拼音
     */
    private String provinceSpell;
    
    /**
     * 省名的缩写
     */
    private String provinceShort;

    /**
     * 城市拼音
     */
    private String nameSpell;
  
    /**
     * 城市名称缩写
     */
    private String nameShort;
    
    /**
     * 数字版本
     */
    private int version;

    /**
     * 字母版本
     */
    private String subversion;
    
    
	public int getId() {
		return id;
	}
	/**
	 * Private, like every setter here, so no Java class outside this one can change a field.
	 */
	private void setId(int id) {
		this.id = id;
	}
	
	public String getUniqueName() {
		return uniqueName;
	}
	
	private void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}
	
	public String getProvince() {
		return province;
	}
	
	private void setProvince(String province) {
		this.province = province;
	}
	
	public String getName() {
		return name;
	}
	
	private void setName(String name) {
		this.name = name;
	}
	
	public String getProvinceSpell() {
		return provinceSpell;
	}
	
	private void setProvinceSpell(String provinceSpell) {
		this.provinceSpell = provinceSpell;
	}
	
	public String getProvinceShort() {
		return provinceShort;
	}
	
	private void setProvinceShort(String provinceShort) {
		this.provinceShort = provinceShort;
	}
	
	public String getNameSpell() {
		return nameSpell;
	}
	
	private void setNameSpell(String nameSpell) {
		this.nameSpell = nameSpell;
	}
	
	public String getNameShort() {
		return nameShort;
	}
	
	private void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}
	
	public int getVersion() {
		return version;
	}
	
	private void setVersion(int version) {
		this.version = version;
	}
	
	public String getSubversion() {
		return subversion;
	}
	
	private void setSubversion(String subversion) {
		this.subversion = subversion;
	}
	
    
}
