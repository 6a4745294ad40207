package com.garvolor.hobart.rubikssolver.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class Solver_1_3Test {

    /** A solved net as text: U white, L orange, F green, R red, B blue, D yellow. */
    public static String solvedNet(int size) {
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < 3 * size; r++)
            for (int c = 0; c < 4 * size; c++)
                text.append(r / size == 1 ? "OGRB".charAt(c / size) : c / size == 1 ? (r < size ? 'W' : 'Y') : ' ');
        return text.toString();
    }

    private static char[][] scrambled(int size, String moves) {
        Solver_1_3 solver = new Solver_1_3(size);
        solver.setColors(solvedNet(size));
        solver.setMoves(moves);
        return solver.runMoves(solver.getMoves(), solver.getColors());
    }

    public static String text(char[][] net) {
        StringBuilder text = new StringBuilder();
        for (char[] row : net) text.append(row);
        return text.toString();
    }

    /** Solves the net, and checks that the moves leave each face one colour. */
    public static void assertSolves(int size, String net) {
        Solver_1_3 solver = new Solver_1_3(size);
        solver.setColors(net);
        assertTrue(solver.solve());
        char[][] solved = solver.runMoves(solver.getMoves(), solver.getColors());
        for (int r = 0; r < 3 * size; r++)
            for (int c = 0; c < 4 * size; c++)
                if (r / size == 1 || c / size == 1)
                    assertEquals(solved[r - r % size][c - c % size], solved[r][c]);
    }

    /** changes: index in the net text, then the stickers written there, and so on. */
    private static void assertRefused(int size, Object... changes) {
        StringBuilder net = new StringBuilder(solvedNet(size));
        for (int i = 0; i < changes.length; i += 2) {
            int index = (Integer) changes[i];
            net.replace(index, index + ((String) changes[i + 1]).length(), (String) changes[i + 1]);
        }
        Solver_1_3 solver = new Solver_1_3(size);
        solver.setColors(net.toString());
        assertFalse(net.toString(), solver.solve());
        assertTrue(solver.getMoves().isEmpty());
    }

    @Test
    public void moveTextRoundTrips() {
        for (char face : "RLBFUD".toCharArray())
            for (String turn : new String[]{"", "'", "\""}) {
                assertEquals(face + "2" + turn, new Move(face + "2" + turn, 6).toString());
                assertEquals(face + "1" + turn, new Move(face + "1" + turn, 3).toString());
            }
        assertEquals(1.5, new Move("R2", 6).getSlice().getX(), 1e-9);
        assertEquals(0.5, new Move("U1'", 4).getSlice().getZ(), 1e-9);
        assertEquals(-2.0, new Move("D2\"", 5).getSlice().getZ(), 1e-9);
    }

    @Test
    public void rightTurnMovesTheRightColumnsOnly() {
        char[][] net = scrambled(3, "R1");
        for (int r = 0; r < 3; r++) {
            assertEquals('G', net[r][5]);      // U right column from F
            assertEquals('Y', net[3 + r][5]);  // F right column from D
            assertEquals('B', net[6 + r][5]);  // D right column from B
            assertEquals('W', net[3 + r][9]);  // B left column from U
            assertEquals('W', net[r][4]);
            assertEquals("RRR", new String(net[3 + r], 6, 3));
        }
        assertEquals(text(scrambled(3, "")), text(scrambled(3, "R1 R1'")));
    }

    @Test
    public void aTurnAndItsInverseLeaveABigNet() {
        char[][] net = scrambled(5, "R2 U1' F3\" D1 L2' B1");
        Solver_1_3 solver = new Solver_1_3(5);
        solver.setMoves("U2 U2'");
        assertArrayEquals(net, solver.runMoves(solver.getMoves(), net));
        solver.setMoves("F1");
        assertFalse(Arrays.deepEquals(net, solver.runMoves(solver.getMoves(), net)));
    }

    @Test
    public void solvesScrambledCubes() {
        assertSolves(3, text(scrambled(3, "R1 U1 F1' L1\" D1 B1' U1' R1\" F1 L1' D1\" B1 U1 R1' F1\" D1'")));
        assertSolves(3, text(scrambled(3, "F1 R1 U1' R1' U1' R1 U1 R1' F1' R1 U1 R1' U1' R1' F1 R1 F1'")));
        assertSolves(2, text(scrambled(2, "R1 U1' F1\" R1' U1\" F1 R1\" U1 F1'")));
        // Two corners of the last layer swapped: UFR and UBR trade places, white still up.
        assertSolves(2, new StringBuilder(solvedNet(2)).replace(19, 23, "RBGR").toString());
        assertSolves(1, solvedNet(1));
    }

    @Test
    public void refusesNetsNoCubeHas() {
        assertRefused(3, 3, " ");                   // a sticker unset
        assertRefused(3, 3, "G");                   // eight whites, ten greens
        assertRefused(3, 29, "R", 41, "WG");        // corner UFR twisted
        assertRefused(3, 41, "RG");                 // corner UFR mirrored
        assertRefused(3, 28, "G", 40, "W");         // edge UF flipped
        assertRefused(3, 40, "R", 43, "G");         // edges UF and UR swapped
        assertRefused(3, 49, "G", 52, "O");         // centres: L green, R red
        assertRefused(2, 11, "R", 19, "WG");        // corner UFR twisted
        assertRefused(2, 2, " ");
        assertRefused(1, 4, "GO");                  // L green, R red
        assertFalse(new Solver_1_3(4).solve());
    }
}
