/*
 * Exercises the geometry types on the plain JVM: Bound merging, intersection and vertices;
 * Coordinate with missing axes; LineString indexing, sub-lines and clipping against a box; Polygon
 * bounds; and PreparedLineString's per-level point filter. Most expectations are written as the
 * types' toString output.
 */
package com.evrovan.map.mobile.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class GeometryTest {
    /**
     * The coordinate gets as many axes as values are passed.
     */
    private static Coordinate c(float... xyz) {
        return new Coordinate(xyz);
    }

    @Test
    public void boundMergesIntersectsAndGivesCentreAndVertices() {
        Bound b = new Bound(0, 0, 10, 10);
        b.merge(new Bound(-5, 2, -1, 5, 20, 3));
        // Bound(0,0,10,10) merged with the six-value bound (-5,2,-1,5,20,3) gives x -5..10, y
        // 0..20 and z -1..3.
        assertEquals(new Bound(-5, 0, -1, 10, 20, 3), b);
        // The centre is the midpoint of each axis: (-5+10)/2 = 2.5 and (0+20)/2 = 10.
        assertEquals("(2.5,10.0)", b.getCenter().toString());
        assertEquals("[(-5.0,0.0), (-5.0,20.0), (10.0,20.0), (10.0,0.0)]", b.getVertexs().toString());
        assertTrue(b.intersets(new Bound(9, 19, 30, 30)));
        // The max edge is excluded: a box starting at x=10 and the point (10,1) do not intersect,
        // while (0,1) on the min edge does. A null bound gives false.
        assertFalse(b.intersets(new Bound(10, 0, 30, 30)));
        assertTrue(b.intersets(c(0, 1)));
        assertFalse(b.intersets(c(10, 1)));
        assertFalse(b.intersets((Bound) null));
    }

    @Test
    public void coordinateGrowsAndMeasuresMissingAxesAsZero() {
        Coordinate p = c(3);
        // The missing axes count as zero: (3) to (0,4) is sqrt(9+16) = 5.
        assertEquals(5f, p.distanceTo(c(0, 4)), 0);
        p.setZ(7);
        // Setting z grows the coordinate to three axes and fills the skipped y with 0.
        assertEquals("(3.0,0.0,7.0)", p.toString());
        Coordinate copy = new Coordinate(p);
        p.setX(1);
        assertEquals(3f, copy.getX(), 0);
        // The copy keeps its own values after p changes, and an axis index beyond its size reads
        // as 0.
        assertEquals(0f, copy.getValue(5), 0);
    }

    @Test
    public void lineStringReadsPointsByStep() {
        LineString line = new LineString(new Coordinate[] {c(1, 2, 3), c(4, 5, 6), c(7, 8, 9)});
        assertEquals(3, line.size());
        assertEquals("(4.0,5.0,6.0)", line.getCoordinate(1).toString());
        // An index equal to size() gives null rather than throwing.
        assertNull(line.getCoordinate(3));
        LineString sub = line.subLine(1, 2);
        assertEquals("(4.0,5.0,6.0)(7.0,8.0,9.0)", sub.toString());
        assertNull(sub.getCoordinate(2));
        // subLine(1,2) includes both ends, and its bound covers only those two points.
        assertEquals(new Bound(4, 5, 6, 7, 8, 9), sub.getBound());
        // a trailing part of a point is not visited
        assertEquals("(0.0,1.0)(2.0,3.0)(4.0,5.0)", new LineString(2, new float[] {0, 1, 2, 3, 4, 5, 6}).toString());
    }

    @Test
    public void polygonBoundIsItsShell() {
        Polygon p = new Polygon(new float[] {0, 0, 4, -1, 2, 3}, 2, null);
        // With dimension 2 the flat array gives points (0,0), (4,-1) and (2,3); the bound spans x
        // 0..4 and y -1..3, with z 0.
        assertEquals(new Bound(0, -1, 0, 4, 3, 0), p.getBound());
        assertNull(p.getHoles());
    }

    @Test
    public void preparedLineKeepsPointsUpToTheLevel() {
        PreparedLineString line = new PreparedLineString(new Coordinate[] {c(0, 0), c(1, 1), c(2, 2)}, new int[] {0, 3, 1}, null);
        LineString l1 = line.getLineSegmentByLayer((byte) 1);
        assertEquals("(0.0,0.0)(2.0,2.0)", l1.toString());
        // Layer 1 keeps the points whose level is at most 1 (levels 0 and 1, not 3), and a second
        // call returns the same cached object.
        assertSame(l1, line.getLineSegmentByLayer((byte) 1));
        assertEquals(3, line.getLineSegmentByLayer((byte) 3).size());
        // The copy made with a null second argument returns all three points even at layer 0.
        assertEquals(3, new PreparedLineString(line, null).getLineSegmentByLayer((byte) 0).size());
    }

    @Test
    public void clipSplitsAndJoinsPiecesInsideTheBox() {
        Bound box = new Bound(0, 0, 10, 10);
        // in, out through the right edge, back in through the top, then out through the left
        LineString line = new LineString(2, new float[] {5, 5, 8, 5, 20, 5, 5, 20, 5, 8, -10, 8});
        List<LineString> parts = line.clipMultiPolyline(box);
        assertEquals(2, parts.size());
        assertEquals("(5.0,5.0)(8.0,5.0)(10.0,5.0)", parts.get(0).toString());
        // The segment from (8,5) to (20,5) leaves at (10,5), and the segment from (20,5) to (5,20)
        // stays outside the box. The line then comes back in along x=5 at (5,10) and leaves at
        // (0,8).
        assertEquals("(5.0,10.0)(5.0,8.0)(0.0,8.0)", parts.get(1).toString());
        // crossing the corner region: clipped at both ends
        assertEquals("[(0.0,5.0)(5.0,10.0)]", new LineString(2, new float[] {-5, 0, 10, 15}).clipMultiPolyline(box).toString());
        // A line that stays below y=0 gives null, not an empty list.
        assertNull(new LineString(2, new float[] {-5, -5, 20, -1}).clipMultiPolyline(box));
    }
}
