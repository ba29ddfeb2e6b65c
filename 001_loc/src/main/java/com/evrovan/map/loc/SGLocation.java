/*
 * Location result handed to apps: raw coordinates plus coordinates converted for a chosen
 * coordinate type, with accuracy, motion, address and confidence data. setCoordinates fills the
 * raw and converted coordinates from one pair. distance works on raw values, and
 * copyWithCoordinates clones a result and re-runs the conversion for another point's raw
 * coordinates.
 */
package com.evrovan.map.loc;

public class SGLocation {

	public static final int CODE_OK = 0;
	public static final int CODE_PERMISSION_DENIED = 1;
	public static final int CODE_POSITION_UNAVAILABLE = 2;
	public static final int CODE_TIMEOUT = 3;

	public static final byte TYPE_GPS = 4;
	public static final byte TYPE_NET = 5;

	public static final byte CONFIDENCE_LOW = 1;
	public static final byte CONFIDENCE_MEDIUM = 2;
	public static final byte CONFIDENCE_HIGH = 3;

	//定位结果的创建时间
	private long createTime;

	//按坐标类型转换后的经度
	private double longitude = 0;
	//按坐标类型转换后的纬度
	private double latitude = 0;
	//原始经度
	private double rawLongitude;
	//原始纬度
	private double rawLatitude;

	//参考TYPE_GPS和TYPE_NET
	byte type;//类型

	float accuracy;//精度

	double altitude;//海拔高度
	float speed;//速度
	float bearing;//方向

	String street;//街道名
	String province, city, county, address;//省市区地址名，和详细地址，没值得时候null

	//置信度，参考CONFIDENCE_LOW，CONFIDENCE_MEDIUM和CONFIDENCE_HIGH
	byte confidence;

	//定位来源
	int source;

	//坐标类型
	private CoordType coordType;

	//服务器给出的定位结果标识
	String unid;

	public SGLocation() {
		// Stamped at construction; clone overwrites it so that copies keep the original's age.
		this.createTime = LocUtils.currentTime();
	}

	//获取创建时间，用来区别数据的新旧
	public long getCreateTime() {
		return createTime;
	}

	//获取定位类型，参考TYPE_GPS和TYPE_NET
	public byte getType() {
		return type;
	}

	/*  获取置信度
	@return 置信度, 有三个可能值: CONFIDENCE_LOW, CONFIDENCE_MEDIUM 和 CONFIDENCE_HIGH.
	 */
	public byte getConfidence() {
		return confidence;
	}

	//获取纬度
	public double getLatitude() {
		return latitude;
	}

	//获取经度
	public double getLongitude() {
		return longitude;
	}

	//获取精度
	public float getAccuracy() {
		return accuracy;
	}

	//获取海拔高度
	public double getAltitude() {
		return altitude;
	}

	//获取速度
	public float getSpeed() {
		return speed;
	}

	//获取方向
	public float getBearing() {
		return bearing;
	}

	//获取省信息，没有时为null
	public String getProvince() {
		return province;
	}

	//获取市信息，没有时为null
	public String getCity() {
		return city;
	}

	//获取县信息，没有时为null
	public String getCounty() {
		return county;
	}

	//获取详细地址，没有时为null
	public String getAddress() {
		return address;
	}

	/**
	 * 设置原始定位点，这个是原始经纬度
	 * 会根据coordType字段，获取对应的转换坐标，详见getLatitude
	 */
	final void setCoordinates(double lng, double lat, CoordType coordType) {
		this.rawLongitude = lng;
		this.rawLatitude = lat;
		this.coordType = coordType;
		try {
			// For GCJ02 and SG the converted values change only when the converter returns exactly
			// two numbers. Otherwise, or on an exception, they keep their earlier values (0 on a
			// fresh object), while the raw values are already stored.
			if (coordType == CoordType.GCJ02) {
				double[] newCoords = CoordinateConverter.applyOffset(lng, lat);
				if (newCoords != null && newCoords.length == 2) {
					this.longitude = newCoords[0];
					this.latitude = newCoords[1];
				}
			} else if (coordType == CoordType.SG) {
				double[] newCoords = CoordinateConverter.convertWithTable(lng, lat);
				if (newCoords != null && newCoords.length == 2) {
					this.longitude = newCoords[0];
					this.latitude = newCoords[1];
				}
			} else {
				//其他坐标类型直接使用原始坐标
				this.longitude = lng;
				this.latitude = lat;
			}
		} catch (Exception e) {
		}
	}

	//计算两个点原始坐标之间的距离
	static double distance(SGLocation a, SGLocation b) {
		// Uses raw coordinates, so the result does not depend on either point's coordinate type.
		return CoordinateConverter.calculateDistance(a.rawLongitude, a.rawLatitude, b.rawLongitude, b.rawLatitude);
	}

	//copy好然后再设置坐标
	static SGLocation copyWithCoordinates(SGLocation loc, SGLocation coords) {
		final SGLocation newLoc = loc.clone();
		// The new point's raw coordinates are converted with the first location's coordinate type,
		// keeping the output consistent with loc.
		newLoc.setCoordinates(coords.rawLongitude, coords.rawLatitude, loc.coordType);
		return newLoc;
	}

	@Override
	protected SGLocation clone() {
		// The constructor stamps a new time, which is then overwritten with the source's
		// createTime; converted coordinates are copied as they are, not recomputed.
		SGLocation copy = new SGLocation();
		copy.createTime = createTime;
		copy.type = type;
		copy.rawLatitude = rawLatitude;
		copy.rawLongitude = rawLongitude;
		copy.accuracy = accuracy;
		copy.altitude = altitude;
		copy.speed = speed;
		copy.bearing = bearing;
		copy.street = street;
		copy.province = province;
		copy.city = city;
		copy.county = county;
		copy.address = address;
		copy.confidence = confidence;
		copy.source = source;
		copy.coordType = coordType;
		copy.longitude = longitude;
		copy.latitude = latitude;
		return copy;
	}

	@Override
	public String toString() {
		// Shows raw latitude then raw longitude, not the converted values.
		return "[SGLocation@" + createTime + ", " + rawLatitude + ", " + rawLongitude + "]";
	}
}
