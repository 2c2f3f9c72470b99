/*
 * Checks OutputData without the activity: the groups findConnections returns, including
 * wrap-around, don't-cares and dropping covered groups, the text of the normal forms, and the
 * sizes KVData accepts. Each table is built on a freshly purged single-output KVData through the
 * same change calls that a tap makes.
 */
package at.valtano.mc.plattner.kvwizard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

import static org.junit.Assert.*;

/**
 * The rules that the map and the expressions rest on: grouping, its pruning, and the normal forms.
 */
@RunWith(RobolectricTestRunner.class)
public class OutputDataTest {

    @Before
    public void freshData() {
        // KVData hands back its kept instance for equal sizes, so without a purge a table would
        // start from the last test's values.
        KVData.purge();
    }

    /** A fresh output of the given size whose table holds values[row]: 0, 1 or 2 (X). */
    private static OutputData table(int vars, int... values) {
        // Arguments are outputs, then inputs, as the refusal message below spells out.
        OutputData data = KVData.getInstance(1, vars).get(0);
        // Each row is changed as many times as its value: once gives 1, twice gives X; rows past
        // the given values stay 0.
        for (int row = 0; row < values.length; row++)
            for (int i = 0; i < values[row]; i++)
                data.change(row);
        return data;
    }

    @Test
    public void groupsWrapAroundTheMapsEdges() {
        // The four corners of the 4x4 map: rows 1111, 0111, 1011 and 0011.
        Vector<Connection> conns = table(4, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1).findConnections();
        // C and D are 1 in all four corner rows while A and B vary, so the single group prints as
        // C∧D.
        assertEquals(1, conns.size());
        assertEquals("(C∧D)", conns.get(0).toString());
    }

    @Test
    public void dontCaresGrowGroupsButAreNeverGroupedAlone() {
        // Row 01 is X and row 11 is 1; the X lets the group span both rows, which share only B =
        // 1.
        Vector<Connection> conns = table(2, 0, 2, 0, 1).findConnections();
        assertEquals(1, conns.size());
        assertEquals("B", conns.get(0).toString());

        KVData.purge();
        // Rows 00 and 01 are X and the rest 0, so there is no 1 to cover and no group.
        assertTrue(table(2, 2, 2, 0, 0).findConnections().isEmpty());
    }

    @Test
    public void groupCoveredByOthersIsDropped() {
        // Rows 000, 001, 011, 100: the group ¬A∧¬B is covered by the other two.
        Vector<Connection> conns = table(3, 1, 1, 0, 1, 1, 0, 0, 0).findConnections();
        assertEquals(2, conns.size());
        assertEquals("[(¬A∧C), (¬B∧¬C)]", conns.toString());
    }

    @Test
    public void constantMapsGiveNoGroupOrTheWholeMap() {
        assertTrue(table(3).findConnections().isEmpty());

        KVData.purge();
        Vector<Connection> conns = table(3, 1, 1, 1, 1, 1, 1, 1, 1).findConnections();
        assertEquals(1, conns.size());
        // All eight ones collapse into one group, printed as 1.
        assertEquals("1", conns.get(0).toString());
    }

    @Test
    public void normalFormsListTheOnesAndTheZeros() {
        OutputData data = table(2, 0, 1, 2, 1);
        // The X in row 10 appears in neither form: DNF takes rows 01 and 11, CNF only row 00.
        assertEquals("(¬A∧B) ∨ (A∧B)", data.getDNF().trim());
        assertEquals("A∨B", data.getCNF().trim());

        KVData.purge();
        data = table(1, 1, 1);
        // With no zero row the CNF is 1; with no one row the DNF is 0.
        assertEquals("1", data.getCNF());
        KVData.purge();
        assertEquals("0", table(1).getDNF());
    }

    @Test
    public void dataOutsideOneToFourIsRefusedAndSameSizeIsKept() {
        int[][] bad = {{0, 2}, {5, 2}, {1, 0}, {1, 5}};
        for (int[] counts : bad) {
            try {
                // Zero or five, for outputs or inputs, must throw IllegalArgumentException.
                KVData.getInstance(counts[0], counts[1]);
                fail("accepted " + counts[0] + " outputs, " + counts[1] + " inputs");
            } catch (IllegalArgumentException expected) {
            }
        }

        KVData data = KVData.getInstance(2, 3);
        // Equal sizes give back the same instance; a different input count gives another.
        assertSame(data, KVData.getInstance(2, 3));
        assertNotSame(data, KVData.getInstance(2, 4));
    }
}
