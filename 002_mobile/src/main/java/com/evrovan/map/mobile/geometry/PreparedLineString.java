/*
 * Adds a minimum display level to each point of a line. For a requested level, it returns a line
 * holding only the points whose level is at or below that level. Filtered lines are built on
 * demand and cached per level, so later changes to displayLayers do not reach levels already
 * cached.
 */
package com.evrovan.map.mobile.geometry;

import java.util.HashMap;

/**
 * 这是一个带显示层级信息的LineString，有一个displayLayers用来表示哪些点显示哪些不显示
 * 可以根据层级，获取对应的LineString，在外面使用这个就应该调用getLineSegmentByLayer获取不同的线
 * 在内部绘制的时候，调用getDisplayLayer遍历，根据情况判断是否显示点
 * 内部实现用了缓存，所以不用担心多个遍历引起的重复计算
 *
 */
public class PreparedLineString extends LineString {
	private static final long serialVersionUID = 1L;

	@Override
	public Type getType() {
		return Type.PREPAREDLINESTRING;
	}

	private HashMap<Byte, LineString> preparedCoords = new HashMap<Byte, LineString>();
	
	//每个点显示级别，displayLayers[i]表示第i个点出现在level=[displayLayers[i], 无穷大]之间
	int[] displayLayers;

	private void createDefaultDisplayLayers() {
		displayLayers = new int[super.size()];
		for(int i=0;i<displayLayers.length;i++){
			displayLayers[i] = 0;
		}
	}
	
	
	public PreparedLineString(LineString coords, int[] displayLayers) {
		// Shares the source line's array and window without copying them; the source's cached
		// bound is not carried over.
		super(coords.step, coords.data, coords.offset, coords.count);
		if (displayLayers != null)
			this.displayLayers = displayLayers;
		else createDefaultDisplayLayers();
	}
	
	public PreparedLineString(Coordinate[] coords, int[] displayLayers,
			GeometryFactory factory) {
		this(LineString.createFromArray(coords), displayLayers);
	}
	
	public LineString getLineString() {
		return this;
	}

	public int[] getDisplayLayer() {
		return displayLayers;
	}

	private byte getDisplayLayerIndex(int i) {
		// Points without an entry count as level 0.
		if (displayLayers == null || i >= displayLayers.length){
			return 0;
		}else{
			// Values are cast to byte, so a level of 200 becomes -56 and passes every non-negative
			// filter.
			return (byte)displayLayers[i];
		}
	}

	/**
	 * @param level 少于或等于目标level的点
	 */
	public LineString getLineSegmentByLayer(byte level) {
		LineString result = preparedCoords.get(new Byte(level));
		byte targetIdx = level;
		if (result == null) {
			int count = super.size();
			int step = super.getStep();
			// The array is sized for every point, then trimmed: with 5 points, step 2 and 3 points
			// kept, 10 floats are trimmed to 6.
			float[] data = new float[step * count];
			int index = 0;
			for (int i = 0; i < count; i++) {
				byte pointIdx = getDisplayLayerIndex(i);
				if (pointIdx <= targetIdx) {
					Coordinate coor = super.getCoordinate(i);
					for (int j = 0; j < coor.size(); j++) 
						data[index*step+j] = coor.getValue(j);
					index++;
				}
			}
			float[] ndata = data;
			if (index*step < data.length) {
				ndata = new float[index*step];
				System.arraycopy(data, 0, ndata, 0, index*step);
			}
			final LineString preparedLine = new LineString(step, ndata);
			preparedCoords.put(new Byte(targetIdx), preparedLine);
			result = preparedLine;
		}
		return result;

	}
	
	

}
