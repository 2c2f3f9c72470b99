/*
 * Holds one output column of the truth table as values 0, 1 or 2 (shown as X), indexed by row,
 * with variable A as the most significant bit. findConnections groups the 1-cells of the K-map
 * into Connection rectangles twice, once scanning forward and once backward, prunes redundant
 * groups from each and keeps the smaller set. getDNF and getCNF build canonical forms straight
 * from the values. Grouping relies on KVMapView.getIndexForField and on Connection's static
 * totalConnected grid, which is reset before each scan.
 */
package at.valtano.mc.plattner.kvwizard;

import java.util.Vector;

/**
 *
 * Saves all data for an output (e.g. values for its truth table and methods for analyzing them)
 */
public class OutputData {
    /**
     * One entry per truth-table row, 2^vars entries, each 0, 1 or 2 (don't care).
     */
    private int outputs[];
    private int vars, index;


    public OutputData(int numVars, int index) {
        this.index = index;

        // Only 1 to 4 variables, the sizes the K-map layout handles.
        if (numVars <= 0 || numVars >= 5) throw new IllegalArgumentException("Number of variables has to be 1, 2, 3 or 4.");
        vars = numVars;

        outputs = new int[1 << numVars];
        for (int i = 0; i < outputs.length; i++)
            outputs[i] = 0;
    }


    /**
     * Cycles the value 0 → 1 → 2 → 0.
     */
    public void change(int i) {
        outputs[i]++;
        outputs[i] = outputs[i] % 3;
    }

    public int get(int i) {
        return outputs[i];
    }

    public String getString(int i) {
        String text;
        switch (outputs[i]) {
            case 0:
                text = "0";
                break;
            case 1:
                text = "1";
                break;
            default:
                text = "X";
                break;
        }
        return text;
    }


    public int getVarCount() {
        return vars;
    }

    /**
     * Returns the bit of row i for variable varNum, with A = 0 as the most significant bit; e.g. 3
     * variables, i = 5 (101), varNum 1: 5 >> 1 = 2, 2 % 2 = 0.
     */
    public int getVarValue(int i, int varNum) {
        i = i >> (vars - varNum - 1);
        i = i % 2;

        return i;
    }


    public int getLength() {
        return outputs.length;
    }


    public Vector<Connection> findConnections() {

        int w = getVarCount() <= 2 ? 2 : 4;
        int h = getVarCount() == 3 ? 2 : getVarCount();

        // res[0] holds the forward scan's groups, res[1] the reverse scan's.
        Vector<Connection> res[] = new Vector[2];
        res[0] = new Vector();
        res[1] = new Vector();


        // Normal search
        Connection.resetConnectedFields();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // A group starts only on a 1-cell not yet flagged in totalConnected.
                if (get(KVMapView.getIndexForField(x, y)) != 1 || Connection.totalConnected[x][y]) continue;

                Connection conn = new Connection(x, y, this);
                conn.expand(false);

                res[0].add(conn);
            }
        while (optimizeConnections(res[0])) ;


        // Inverse search
        Connection.resetConnectedFields();

        for (int y = h - 1; y >= 0; y--)
            for (int x = w - 1; x >= 0; x--) {
                if (get(KVMapView.getIndexForField(x, y)) != 1 || Connection.totalConnected[x][y]) continue;

                Connection conn = new Connection(x, y, this);
                conn.expand(true);

                res[1].add(conn);
            }
        while (optimizeConnections(res[1])) ;


        // Return best result
        if (res[0].size() > res[1].size()) res[0] = res[1];
        // The reverse result replaces the forward one only when it has fewer groups; ties keep the
        // forward result.
        return res[0];
    }


    /**
     * Marks group i's 1-cells true, then clears every cell in each other group's range; if nothing
     * stays true, group i is redundant and is removed. Only one group is removed per call and true
     * is returned, so the caller loops until false and indices never shift mid-scan.
     */
    private boolean optimizeConnections(Vector<Connection> conns) {

        int w = getVarCount() <= 2 ? 2 : 4;
        int h = getVarCount() == 3 ? 2 : getVarCount();

        for (int i = 0; i < conns.size(); i++) {
            // Add field
            boolean[][] tempConnected = new boolean[w][h];
            setConnectedArrayTo(tempConnected, true, i, conns);

            // Compare all others
            for (int j = 0; j < conns.size(); j++) {
                if (i == j) continue;

                setConnectedArrayTo(tempConnected, false, j, conns);
            }

            if (!isEveryArrayField(tempConnected, false)) continue;

            // Can remove
            conns.remove(i);
            return true;
        }
        return false;
    }

    private void setConnectedArrayTo(boolean[][] connected, boolean value,
                                     int index, Vector<Connection> conns) {

        int w = getVarCount() <= 2 ? 2 : 4;
        int h = getVarCount() == 3 ? 2 : getVarCount();

        // A range whose end is below its start wraps: the end is pushed past the edge and cells
        // are reduced modulo w and h. E.g. left 3, right 0, w 4 gives pxEnd 4, so px visits
        // columns 3 and 0.
        int pyEnd = conns.get(index).top <= conns.get(index).bottom ? conns.get(index).bottom : conns.get(index).bottom + w;
        int pxEnd = conns.get(index).left <= conns.get(index).right ? conns.get(index).right : conns.get(index).right + w;


        for (int py = conns.get(index).top; py <= pyEnd; py++) {
            for (int px = conns.get(index).left; px <= pxEnd; px++) {
                // When value is true, only 1 cells are set. Otherwise every cell in the range is
                // cleared.
                connected[px % w][py % h] = value && get(KVMapView.getIndexForField(px % w, py % h)) == 1;
            }
        }
    }

    /**
     * True only if every cell equals value.
     */
    private boolean isEveryArrayField(boolean[][] conn, boolean value) {
        for (int px = 0; px < conn.length; px++) {
            for (int py = 0; py < conn[0].length; py++) {
                if (conn[px][py] != value) return false;
            }
        }
        return true;
    }


    public int getIndex() {
        return index;
    }


    /**
     * One term per row whose value is 1, ANDing each variable, negated where its bit is 0, and
     * ORing the terms; don't-cares are left out. E.g. two variables, row 2 (10) gives (A∧¬B).
     */
    public String getDNF() {
        StringBuffer res = new StringBuffer();

        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i] == 1) {
                res.append("(");
                for (int j = getVarCount() - 1; j >= 0; j--) {
                    int v = getVarCount() - 1 - j;
                    // Add ¬
                    if ((i >> j) % 2 == 0)
                        res.append("\u00AC");

                    // Add variable name
                    res.append((char) (v + 'A'));

                    // Add ∧
                    if (j > 0)
                        res.append("\u2227");
                }
                res.append(") \u2228 ");
            }
        }
        String text;
        // No row is 1, so the function is constant 0.
        if (res.length() == 0) text = "0";
        else {
            // Drops the trailing OR sign; the spaces around it remain.
            res.deleteCharAt(res.lastIndexOf("\u2228"));

            // A single term loses its parentheses.
            if (res.indexOf("(") == res.lastIndexOf("(")) {
                res.deleteCharAt(res.indexOf("("));
                res.deleteCharAt(res.indexOf(")"));
            }
            text = res.toString();
        }

        return text;
    }

    /**
     * Dual of getDNF: each row whose value is 0 gives a clause ORing the variables, negated where
     * the bit is 1, and the clauses are ANDed; e.g. row 2 of two variables gives (¬A∨B). With no
     * 0-row the result is "1".
     */
    public String getCNF() {
        StringBuffer res = new StringBuffer();

        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i] == 0) {
                res.append("(");
                for (int j = getVarCount() - 1; j >= 0; j--) {
                    int v = getVarCount() - 1 - j;
                    // Add ¬
                    if ((i >> j) % 2 != 0)
                        res.append("\u00AC");

                    // Add variable name
                    res.append((char) (v + 'A'));

                    // Add ∨
                    if (j > 0)
                        res.append("\u2228");
                }
                res.append(") \u2227 ");
            }
        }
        String text;
        if (res.length() == 0) text = "1";
        else {
            // Drops the trailing AND sign.
            res.deleteCharAt(res.lastIndexOf("\u2227"));

            if (res.indexOf("(") == res.lastIndexOf("(")) {
                res.deleteCharAt(res.indexOf("("));
                res.deleteCharAt(res.indexOf(")"));
            }
            text = res.toString();
        }

        return text;
    }
}
