/*
 * Holds a polyline as a view over a flat float array, where each point takes step consecutive
 * values, starting at offset and spanning count floats. The constructors and factory methods pack
 * coordinates into such arrays, getCoordinate and the iterator unpack them, and subLine makes a
 * new view over the same array without copying it.
 */
package com.evrovan.map.mobile.geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineString extends Geometry implements Iterable<Coordinate>{
	private static final long serialVersionUID = 1L;
	protected float[] data;
	/**
	 * count is measured in floats, not points, and size() divides it by step, so 6 floats with
	 * step 2 is 3 points.
	 */
	protected int step, offset, count;
	protected Bound bound = null;
	@Override
	public Type getType() {
		return Type.LINESTRING;
	}
	
	public LineString(int step, float[] data) {
		this(step, data, 0, data.length);
	}
	
	public LineString(int step, float[] data, int offset, int count) {
		this.data = data;
		this.step = step;
		this.offset = offset;
		this.count = count;
	}
	
	public LineString(Coordinate[] list) {
		if (list != null) {
			step = 2;
			if (list.length > 0) {
				// The dimension comes from the first coordinate alone, and step values are then
				// read from each coordinate; an empty array keeps step 2 and gets no data.
				step = list[0].size();
			}
			
			int count = list.length;
			data = new float[count * step];
			for (int i = 0; i < count; ++i) {
				for (int j = 0; j < step; ++j) {
					data[i * step + j] = list[i].getValue(j);
				}
			}
			offset = 0;
			this.count = data.length;
		}
	}

	public Coordinate getCoordinate(int index) {
		int localIndex = index * step;
		int globalIndex = localIndex + offset;
		// Returns null when the point lies past the view or past the end of the array. With step
		// 2, offset 4 and count 6, index 2 reads data[8..9]; index 3 gives local 6, which is not
		// below 6, so it returns null.
		if (localIndex >= count || globalIndex + step > data.length)
			return null;

		Coordinate coor = Coordinate.create(step, 0);
		for (int i = 0; i < step; ++i) {
			coor.setValue(i, data[globalIndex + i]);
		}
		return coor;
	}
	
	public int size() {
		return count / step;
	}

	public int getStep() {
		return step;
	}
	
	public float[] getData() {
		return data;
	}
	
	/**
	 * index and count are in points, and the new view shares this array, so with step 2 and offset
	 * 0, subLine(1, 2) covers floats 2 to 5.
	 */
	public LineString subLine(int index, int count) {
		return new LineString(step, data, offset + index * step, count * step);
	}
	
	private static ClipTool clipper = new ClipTool();
	
	public ArrayList<LineString> clipMultiPolyline(Bound bound) {
		double[] bounds = new double[4];
		bounds[0] = bound.getMinX();
		bounds[1] = bound.getMinY();
		bounds[2] = bound.getMaxX();
		bounds[3] = bound.getMaxY();
		return clipper.clipMultiPolyline(this, bounds);
	}

	@Override
	public Bound getBound() {
		// Computed on the first call only, so later writes to the array do not change the cached
		// bound.
		if (bound == null) {
			bound = createBound(this);
		}
		return bound;
	}
	
	@Override
	public Iterator<Coordinate> iterator() {
		return new Iterator<Coordinate>() {
			private int index = -1;
			
			@Override
			public boolean hasNext() {
				// True while all of the next point's floats fit inside count: with step 2 and
				// count 6, index 1 gives 6 <= 6, but index 2 gives 8 > 6.
				return (index + 1) * step + step <= count;
			}

			@Override
			public Coordinate next() {
				if (hasNext()) {
					index++;
					return getCoordinate(index);
				}
				// An exhausted iterator returns null instead of throwing.
				return null;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		for (Coordinate coor : this) {
			buffer.append(coor);
		}
		return buffer.toString();
	}
	
	public static LineString createFromList(List<Coordinate> list) {
		if (list != null) {
			int step = 2;
			if (!list.isEmpty()) {
				step = list.get(0).size();
			}
			
			int count = list.size();
			float[] data = new float[count * step];
			for (int i = 0; i < count; ++i) {
				for (int j = 0; j < step; ++j) {
					data[i * step + j] = list.get(i).getValue(j);
				}
			}
			
			return new LineString(step, data);
		}
		return null;
	}

	public static LineString createFromArray(Coordinate[] list) {
		if (list != null) {
			int step = 2;
			if (list.length > 0) {
				step = list[0].size();
			}
			
			int count = list.length;
			float[] data = new float[count * step];
			for (int i = 0; i < count; ++i) {
				for (int j = 0; j < step; ++j) {
					data[i * step + j] = list[i].getValue(j);
				}
			}
			
			return new LineString(step, data);
		}
		return null;
	}
	
	//节省内存
	protected void copyFrom(LineString copy) {
		// Shares the array and the cached bound instead of copying them, so writes through either
		// line show in both.
		this.data = copy.data;
		this.step = copy.step;
		this.offset = copy.offset;
		this.count = copy.count;
		this.bound = copy.bound;
	}
}
