/*
 * Clips a polyline to an axis-aligned rectangle with Cohen–Sutherland outcodes, then joins the
 * surviving pieces back into polylines. Each segment between consecutive points is clipped alone.
 * Visible pieces become two-point lines, and consecutive pieces that meet exactly are merged. The
 * rectangle array holds min x, min y, max x, max y at indexes 0 to 3.
 */
package com.evrovan.map.mobile.geometry;

import java.util.ArrayList;

public class ClipTool {
	private int LEFT = 1;
	private int RIGHT = 2;
	private int BOTTOM = 4;
	private int TOP = 8;

	/**
	 * Returns null, not an empty list, when no segment reaches the rectangle or the line has fewer
	 * than two points.
	 */
	public ArrayList<LineString> clipMultiPolyline(LineString xys, double[] r) {
		ArrayList<LineString> segs = new ArrayList<LineString>();
		ArrayList<Coordinate> clpSeg = new ArrayList<Coordinate>(2);
		Coordinate first = new Coordinate(0, 0);
		Coordinate second = new Coordinate(0, 0);

		for (int j = 1; j < xys.size(); ++j) {
			if (clipLineSegment(xys.getCoordinate(j - 1),
					xys.getCoordinate(j), r, first, second)) {
				clpSeg.add(first);
				clpSeg.add(second);
				segs.add(LineString.createFromList(clpSeg));

				// first and second were just handed to createFromList, so the next clip must write
				// into new objects; an argument-free Coordinate starts empty, and setX and setY
				// grow it to two values.
				first = new Coordinate();
				second = new Coordinate();
				clpSeg = new ArrayList<Coordinate>(2);
			}

		}
		if (segs.size() > 0) {
			return reformPolyline(segs);
		}
		return null;
	}

	/**
	 * 将多段Line(segment)根据连接点进行多段line的重组
	 */
	private ArrayList<LineString> reformPolyline(ArrayList<LineString> segs) {
		ArrayList<ArrayList<Coordinate>> res = new ArrayList<ArrayList<Coordinate>>();
		ArrayList<Coordinate> lns = null;
		double x0 = -1;
		double y0 = -1;

		for (int ni = 0; ni <= segs.size() - 1; ++ni) {
			LineString seg = segs.get(ni);
			Coordinate p0 = seg.getCoordinate(0);
			Coordinate p1 = seg.getCoordinate(1);
			// A piece extends the current line only when its start exactly equals the previous
			// piece's end; the null check makes the first piece always open a line, whatever x0
			// and y0 hold.
			if (lns != null && x0 == p0.getX() && y0 == p0.getY()) {
				lns.add(seg.getCoordinate(1));
				x0 = p1.getX();
				y0 = p1.getY();
			} else {
				lns = new ArrayList<Coordinate>();
				res.add(lns);
				lns.add(seg.getCoordinate(0));
				lns.add(seg.getCoordinate(1));
				x0 = p1.getX();
				y0 = p1.getY();
			}
		}
		ArrayList<LineString> rres = new ArrayList<LineString>(res.size());
		for (ArrayList<Coordinate> ele : res)
			rres.add(LineString.createFromList(ele));
		return rres;
	}

	/*
	 * 对线段进行裁剪
	 */
	private boolean clipLineSegment(Coordinate sxy, Coordinate exy, double[] r,
			Coordinate first, Coordinate second) {
		first.setX(sxy.getX());
		first.setY(sxy.getY());

		second.setX(exy.getX());
		second.setY(exy.getY());

		int c1 = encode(sxy.getX(), sxy.getY(), r);
		int c2 = encode(exy.getX(), exy.getY(), r);

		// Ends once both codes are 0; a shared outside bit means the whole segment lies beyond one
		// edge, so it is dropped.
		while (c1 != 0 || c2 != 0) {
			if ((c1 & c2) != 0) {
				return false;
			}

			// Moves whichever end is outside, the start first, onto the edge its code names, then
			// recomputes that code, since the end may still lie beyond another edge.
			int c = c1;
			if (c1 == 0) {
				c = c2;
			}
			double x = 0;
			double y = 0;
			if ((c & LEFT) != 0) {
				x = r[0];
				// The division cannot be by zero: this end lies left of r[0] and the other does
				// not. Example: rectangle (0,0,10,10) and segment (-5,5) to (5,5) give y 5, so the
				// start becomes (0,5).
				y = sxy.getY() + (exy.getY() - sxy.getY())
						* (r[0] - sxy.getX()) / (exy.getX() - sxy.getX());
			} else if ((c & RIGHT) != 0) {
				x = r[2];
				y = sxy.getY() + (exy.getY() - sxy.getY())
						* (r[2] - sxy.getX()) / (exy.getX() - sxy.getX());
			} else if ((c & BOTTOM) != 0) {
				y = r[1];
				x = sxy.getX() + (exy.getX() - sxy.getX())
						* (r[1] - sxy.getY()) / (exy.getY() - sxy.getY());
			} else if ((c & TOP) != 0) {
				y = r[3];
				x = sxy.getX() + (exy.getX() - sxy.getX())
						* (r[3] - sxy.getY()) / (exy.getY() - sxy.getY());
			}
			if (c == c1) {
				first.setX((float) x);
				first.setY((float) y);
				c1 = encode(x, y, r);
			} else {
				second.setX((float) x);
				second.setY((float) y);
				c2 = encode(x, y, r);
			}
		}

		return true;
	}

	private int encode(double x, double y, double[] r) {
		int c = 0;
		if (x < r[0]) {
			c |= LEFT;
		} else if (x > r[2]) {
			c |= RIGHT;
		}

		if (y < r[1]) {
			c |= BOTTOM;
		} else if (y > r[3]) {
			c |= TOP;
		}
		return c;
	}
}
