package com.garvolor.hobart.rubikssolver.utilities;

import com.garvolor.hobart.rubikssolver.utilities.math.Vector;
import com.garvolor.hobart.rubikssolver.utilities.pieces.Center;
import com.garvolor.hobart.rubikssolver.utilities.pieces.Corner;
import com.garvolor.hobart.rubikssolver.utilities.pieces.Edge;
import com.garvolor.hobart.rubikssolver.utilities.pieces.MasterEdge;
import com.garvolor.hobart.rubikssolver.utilities.pieces.Piece;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cube model: a net of stickers, the moves to run on it, and the solver for cubes of size 1
 * to 3.
 *
 * The net is 3*size rows by 4*size columns: U on top, L, F, R and B side by side below it, and D
 * under F. Cells outside the six faces, and stickers not yet set, are spaces.
 *
 * The solver turns the outer faces only. It reads the pieces into corner and edge slots of a
 * 3-cube and searches in two phases: first into the group of U, D and the half turns of the
 * other faces, then within that group to the solved cube.
 */
public class Solver_1_3 {

    private static final String COLOR_CHARS = "WYROBG";

    // The faces in net order U, L, F, R, B, D: each one's normal, the directions in which its
    // columns and rows grow on the net, and its place on the net in units of size.
    private static final Vector[] NORMALS = {Vector.Z_AXIS, Vector.NEG_X_AXIS, Vector.NEG_Y_AXIS,
            Vector.X_AXIS, Vector.Y_AXIS, Vector.NEG_Z_AXIS};
    private static final Vector[] RIGHTS = {Vector.X_AXIS, Vector.NEG_Y_AXIS, Vector.X_AXIS,
            Vector.Y_AXIS, Vector.NEG_X_AXIS, Vector.X_AXIS};
    private static final Vector[] DOWNS = {Vector.NEG_Y_AXIS, Vector.NEG_Z_AXIS, Vector.NEG_Z_AXIS,
            Vector.NEG_Z_AXIS, Vector.NEG_Z_AXIS, Vector.Y_AXIS};
    private static final int[][] ORIGINS = {{0, 1}, {1, 0}, {1, 1}, {1, 2}, {1, 3}, {2, 1}};

    // The turned faces R, L, B, F, U, D; move m turns face m/3 by THETAS[m%3].
    private static final Vector[] AXES = {Vector.X_AXIS, Vector.NEG_X_AXIS, Vector.Y_AXIS,
            Vector.NEG_Y_AXIS, Vector.Z_AXIS, Vector.NEG_Z_AXIS};
    private static final double[] THETAS = {-Math.PI / 2.0, Math.PI, Math.PI / 2.0};
    // Phase 1 turns all faces; phase 2 U and D, and the half turns of R, L, B and F.
    private static final int[][] PHASE_MOVES = {new int[18], {1, 4, 7, 10, 12, 13, 14, 15, 16, 17}};

    // Corner and edge slots of a 3-cube, each with its faces: a corner's start with its U or D
    // face and go round it the same way for all; an edge's start with its U or D face, or else
    // its F or B face.
    private static final Vector[] CORNER_POS = new Vector[8];
    private static final Vector[][] CORNER_FACES = new Vector[8][];
    private static final Vector[] EDGE_POS = new Vector[12];
    private static final Vector[][] EDGE_FACES = new Vector[12][];
    // where each move takes the piece in each slot, and how much it turns it
    private static final int[][] CORNER_TO = new int[18][8], CORNER_TWIST = new int[18][8];
    private static final int[][] EDGE_TO = new int[18][12], EDGE_FLIP = new int[18][12];

    // The coordinates that the search tracks, each a key of one part of the cubies.
    private static final int TWIST = 0, FLIP = 1, SLICE = 2, CORNER_PERM = 3, EDGE_PERM = 4,
            SLICE_PERM = 5, NONE = 6;
    // A coordinate's key holds one field a slot, of corners or of edges, BITS wide; a turn adds
    // the slot's twist or flip to it modulo TURNS, or leaves it where that is 0.
    private static final boolean[] ON_CORNERS = {true, false, false, true, false, false, true};
    private static final int[] BITS = {2, 1, 1, 4, 4, 4, 0};
    private static final int[] TURNS = {3, 2, 0, 0, 0, 0, 0};
    // in the key of one of the edge permutations, a field for an edge of the other
    private static final int OTHER_EDGE = 15;
    private static final Map<Long, Integer>[] coordIndices = newMaps(7);
    private static final int[][][] coordTables = new int[7][][];
    private static final Map<Integer, byte[]> pruneTables = new HashMap<>();

    static {
        int c = 0, e = 0;
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++) {
                    Vector pos = new Vector(x, y, z);
                    Vector fx = new Vector(x, 0, 0), fy = new Vector(0, y, 0), fz = new Vector(0, 0, z);
                    int zeros = (x == 0 ? 1 : 0) + (y == 0 ? 1 : 0) + (z == 0 ? 1 : 0);
                    if (zeros == 0) {
                        CORNER_POS[c] = pos;
                        CORNER_FACES[c++] = fz.dot(fx.cross(fy)) > 0 ? new Vector[]{fz, fx, fy}
                                : new Vector[]{fz, fy, fx};
                    } else if (zeros == 1) {
                        EDGE_POS[e] = pos;
                        EDGE_FACES[e++] = z != 0 ? new Vector[]{fz, x != 0 ? fx : fy}
                                : new Vector[]{fy, fx};
                    }
                }
        for (int m = 0; m < 18; m++) {
            PHASE_MOVES[0][m] = m;
            turnSlots(m, CORNER_POS, CORNER_FACES, CORNER_TO[m], CORNER_TWIST[m]);
            turnSlots(m, EDGE_POS, EDGE_FACES, EDGE_TO[m], EDGE_FLIP[m]);
        }
    }

    private int size;
    private char[][] colors;
    private List<Move> moves = new ArrayList<>();
    // the coordinates of each phase of the solve, their moves and their pruning tables
    private int[][] phaseCoords;
    private int[][][][] phaseTables = new int[2][][][];
    private byte[][][] phasePrunes = new byte[2][][];

    public Solver_1_3(int size) {
        this.size = size;
        setColors(null);
    }

    public int getSize() {
        return size;
    }

    /**
     * Reads the net from its rows, top to bottom, 4*size chars each. Missing chars are spaces.
     */
    public void setColors(String text) {
        colors = new char[3 * size][4 * size];
        for (int r = 0; r < 3 * size; r++)
            for (int c = 0; c < 4 * size; c++) {
                int i = r * 4 * size + c;
                colors[r][c] = text != null && i < text.length() ? text.charAt(i) : ' ';
            }
    }

    public char[][] getColors() {
        return colors;
    }

    /**
     * Reads the moves from text such as "R1 U1' F1\"", separated by spaces.
     */
    public void setMoves(String text) {
        moves = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) return;
        for (String token : text.trim().split("\\s+")) {
            moves.add(new Move(token, size));
        }
    }

    public List<Move> getMoves() {
        return moves;
    }

    /**
     * Returns a new net with the moves turned on the pieces of net, in order. net is unchanged.
     */
    public char[][] runMoves(List<Move> moveList, char[][] net) {
        List<Piece> pieces = toPieces(net);
        for (Move move : moveList)
            for (Piece piece : pieces)
                if (piece.inSlice(move.getSlice())) piece.rotate(move.getSlice(), move.getTheta());
        return toNet(pieces);
    }

    /**
     * Maps a piece's position on a cube of any size to the matching position on a 3-cube: each
     * coordinate on the piece's outer faces becomes 1 or -1, any other 0.
     */
    public static Vector compressVector(Vector vector) {
        double max = Math.max(Math.abs(vector.getX()), Math.max(Math.abs(vector.getY()), Math.abs(vector.getZ())));
        return new Vector(compress(vector.getX(), max), compress(vector.getY(), max), compress(vector.getZ(), max));
    }

    private static double compress(double coordinate, double max) {
        return Math.abs(Math.abs(coordinate) - max) < 0.001 ? Math.signum(coordinate) : 0;
    }

    /**
     * Finds the outer face turns that solve the net and keeps them as the moves. Returns false,
     * with no moves, when no real cube has this net or the size is not 1 to 3.
     */
    public boolean solve() {
        moves = new ArrayList<>();
        if (size < 1 || size > 3) return false;
        int[] counts = new int[6];
        for (int r = 0; r < 3 * size; r++)
            for (int c = 0; c < 4 * size; c++) {
                if (r / size != 1 && c / size != 1) continue;
                int color = COLOR_CHARS.indexOf(colors[r][c]);
                if (color < 0) return false;
                counts[color]++;
            }
        for (int count : counts) if (count != size * size) return false;

        // Each colour's face: the centres give them, or on the 2-cube the corner at L, B and D
        // and the opposites of its colours.
        List<Piece> pieces = toPieces(colors);
        Map<CubeColor, Vector> faceOf = new HashMap<>();
        for (Piece piece : pieces) {
            boolean fixedCorner = size == 2
                    && compressVector(piece.getVector()).subtract(new Vector(-1, 1, -1)).magnitude() < 0.001;
            if (!(piece instanceof Center) && !fixedCorner) continue;
            for (int k = 0; k < piece.getColors().size(); k++) {
                faceOf.put(piece.getColors().get(k), piece.getOrientations().get(k));
                if (fixedCorner) faceOf.put(piece.getColors().get(k).opposite(), piece.getOrientations().get(k).scalar(-1));
            }
        }
        if (faceOf.size() != 6) return false;
        for (Map.Entry<CubeColor, Vector> entry : faceOf.entrySet())
            if (faceOf.get(entry.getKey().opposite()).dot(entry.getValue()) > -0.5) return false;
        if (size == 1) return true;

        int[][] cubies = {new int[8], new int[8], identity(12), new int[12]};
        boolean[] cornerSeen = new boolean[8], edgeSeen = new boolean[12];
        for (Piece piece : pieces) {
            if (!(piece instanceof Corner || piece instanceof Edge)) continue;
            List<Vector> faces = new ArrayList<>();
            Vector home = new Vector(0, 0, 0);
            int ref = 0;
            for (int k = 0; k < piece.getOrder(); k++) {
                Vector face = faceOf.get(piece.getColors().get(k));
                for (Vector other : faces) if (Math.abs(other.dot(face)) > 0.5) return false;
                faces.add(face);
                home = home.subtract(face.scalar(-1));
                // The U or D colour sets the orientation; an edge without one goes by F or B.
                if (Math.abs(face.getZ()) > 0.5 || (Math.abs(face.getY()) > 0.5
                        && Math.abs(faceOf.get(piece.getColors().get(ref)).getZ()) < 0.5)) ref = k;
            }
            Vector slot = compressVector(piece.getVector());
            Vector refFace = piece.getOrientations().get(ref);
            if (piece instanceof Corner) {
                List<Vector> o = piece.getOrientations();
                // A corner's colours go round it the same way as their faces on a real cube.
                if (faces.get(0).dot(faces.get(1).cross(faces.get(2))) * o.get(0).dot(o.get(1).cross(o.get(2))) < 0)
                    return false;
                int at = indexOf(CORNER_POS, slot), from = indexOf(CORNER_POS, home);
                if (cornerSeen[from]) return false;
                cornerSeen[from] = true;
                cubies[0][at] = from;
                cubies[1][at] = indexOf(CORNER_FACES[at], refFace);
            } else {
                int at = indexOf(EDGE_POS, slot), from = indexOf(EDGE_POS, home);
                if (edgeSeen[from]) return false;
                edgeSeen[from] = true;
                cubies[2][at] = from;
                cubies[3][at] = indexOf(EDGE_FACES[at], refFace);
            }
        }
        if (sum(cubies[1]) % 3 != 0 || sum(cubies[3]) % 2 != 0) return false;
        if (size == 3 && parity(cubies[0]) != parity(cubies[2])) return false;

        // The 2-cube has no edges, so its phases leave them out.
        int[][] coords = size == 3 ? new int[][]{{TWIST, FLIP, SLICE}, {CORNER_PERM, EDGE_PERM, SLICE_PERM}}
                : new int[][]{{TWIST, NONE}, {CORNER_PERM, NONE}};
        for (int phase = 0; phase < 2; phase++) {
            phaseTables[phase] = new int[coords[phase].length][][];
            phasePrunes[phase] = new byte[coords[phase].length - 1][];
            for (int i = 0; i < coords[phase].length; i++) {
                phaseTables[phase][i] = coordMoves(coords[phase][i], PHASE_MOVES[phase]);
                if (i < coords[phase].length - 1)
                    phasePrunes[phase][i] = prune(coords[phase][i], coords[phase][coords[phase].length - 1], PHASE_MOVES[phase]);
            }
        }
        phaseCoords = coords;
        long[][] keys = new long[2][];
        int[] values = new int[coords[0].length];
        for (int phase = 0; phase < 2; phase++) {
            keys[phase] = new long[coords[phase].length];
            for (int i = 0; i < coords[phase].length; i++) keys[phase][i] = key(coords[phase][i], cubies);
        }
        for (int i = 0; i < values.length; i++) {
            Integer value = coordIndices[coords[0][i]].get(spread(keys[0][i]));
            if (value == null) return false;
            values[i] = value;
        }
        // Phase 1 solutions a little longer than the shortest may leave much shorter phase 2
        // solutions, so those are tried first; no phase 2 solution is longer than 18 moves.
        int shortest = bound(0, values);
        List<Integer> path = new ArrayList<>();
        for (int limit = 10; ; limit++)
            for (int depth = shortest; depth <= (limit < 18 ? shortest + 2 : 12); depth++)
                if (search(keys[1], 0, limit, values, depth, -1, path)) {
                    for (int m : path) moves.add(new Move(AXES[m / 3].scalar((size - 1) / 2.0), THETAS[m % 3]));
                    return true;
                }
    }

    /**
     * The fewest moves that the pruning tables allow from these values to the phase's goal.
     */
    private int bound(int phase, int[] values) {
        int last = values.length - 1, bound = 0;
        for (int i = 0; i < last; i++)
            bound = Math.max(bound, phasePrunes[phase][i][values[i] * phaseTables[phase][last].length + values[last]]);
        return bound;
    }

    /**
     * Depth-first search to the phase's goal within depth moves. On reaching phase 1's goal, it
     * searches on for phase 2, from the phase 2 keys of the start turned by the path, within
     * limit moves. Never turns one face twice running, nor opposite faces in both orders.
     */
    private boolean search(long[] start, int phase, int limit, int[] values, int depth, int lastFace, List<Integer> path) {
        int bound = bound(phase, values);
        if (bound == 0 && phase == 1) return true;
        if (bound == 0) {
            int[] next = new int[start.length];
            for (int i = 0; i < start.length; i++) {
                long key = start[i];
                for (int m : path) key = turn(phaseCoords[1][i], key, m);
                next[i] = coordIndices[phaseCoords[1][i]].get(spread(key));
            }
            for (int d = 0; d <= limit; d++)
                if (search(start, 1, limit, next, d, lastFace, path)) return true;
            return false;
        }
        if (bound > depth) return false;
        for (int m : PHASE_MOVES[phase]) {
            int face = m / 3;
            if (face == lastFace || (face / 2 == lastFace / 2 && face < lastFace)) continue;
            int[] next = new int[values.length];
            for (int i = 0; i < values.length; i++) next[i] = phaseTables[phase][i][values[i]][m];
            path.add(m);
            if (search(start, phase, limit, next, depth - 1, face, path)) return true;
            path.remove(path.size() - 1);
        }
        return false;
    }

    /**
     * Distances to the goal of each pair of values of two coordinates, made by a breadth-first
     * search the first time they are asked for.
     */
    private static synchronized byte[] prune(int a, int b, int[] allowed) {
        byte[] table = pruneTables.get(a * 7 + b);
        if (table != null) return table;
        int[][] movesA = coordMoves(a, allowed), movesB = coordMoves(b, allowed);
        int n = movesB.length;
        table = new byte[movesA.length * n];
        Arrays.fill(table, (byte) -1);
        table[0] = 0;
        // Level by level: from the pairs at this depth while they are few, and once most are
        // reached, from each pair not reached yet to any neighbour at this depth.
        for (int depth = 0, reached = 1, before = 0; reached > before; depth++) {
            before = reached;
            boolean backward = reached > table.length / 2;
            for (int state = 0; state < table.length; state++) {
                if (backward ? table[state] >= 0 : table[state] != depth) continue;
                int[] rowA = movesA[state / n], rowB = movesB[state % n];
                for (int m : allowed) {
                    int next = rowA[m] * n + rowB[m];
                    if (backward && table[next] == depth) {
                        table[state] = (byte) (depth + 1);
                        reached++;
                        break;
                    }
                    if (!backward && table[next] < 0) {
                        table[next] = (byte) (depth + 1);
                        reached++;
                    }
                }
            }
        }
        pruneTables.put(a * 7 + b, table);
        return table;
    }

    /**
     * The moves of a coordinate: numbers its values in the order that a breadth-first search
     * from the solved cube reaches them, the solved cube's being 0, and where each move takes
     * each of them.
     */
    private static synchronized int[][] coordMoves(int coord, int[] allowed) {
        if (coordTables[coord] != null) return coordTables[coord];
        Map<Long, Integer> index = coordIndices[coord];
        List<Long> reached = new ArrayList<>();
        List<int[]> table = new ArrayList<>();
        long solved = key(coord, new int[][]{identity(8), new int[8], identity(12), new int[12]});
        index.put(spread(solved), 0);
        reached.add(solved);
        for (int i = 0; i < reached.size(); i++) {
            int[] row = new int[18];
            for (int m : allowed) {
                long next = turn(coord, reached.get(i), m);
                Long spreadNext = spread(next);
                Integer value = index.get(spreadNext);
                if (value == null) {
                    value = reached.size();
                    index.put(spreadNext, value);
                    reached.add(next);
                }
                row[m] = value;
            }
            table.add(row);
        }
        return coordTables[coord] = table.toArray(new int[0][]);
    }

    /**
     * The key of one coordinate of the cubies {corner slots, corner twists, edge slots, edge
     * flips}, in which each slot holds the home slot of its piece.
     */
    private static long key(int coord, int[][] cubies) {
        long key = 0;
        for (int i = 0; i < (ON_CORNERS[coord] ? 8 : 12); i++) {
            int home = cubies[ON_CORNERS[coord] ? 0 : 2][i];
            boolean slicePiece = !ON_CORNERS[coord] && EDGE_POS[home].getZ() == 0;
            long field = coord == TWIST ? cubies[1][i] : coord == FLIP ? cubies[3][i]
                    : coord == SLICE ? (slicePiece ? 1 : 0) : coord == CORNER_PERM ? home
                    : coord == EDGE_PERM ? (slicePiece ? OTHER_EDGE : home)
                    : coord == SLICE_PERM ? (slicePiece ? home : OTHER_EDGE) : 0;
            key |= field << (i * BITS[coord]);
        }
        return key;
    }

    /**
     * A key as the index maps hold it: multiplying by an odd number spreads the packed fields over
     * the low bits that HashMap reads, which would otherwise collide.
     */
    private static long spread(long key) {
        return key * 0x9E3779B97F4A7C15L;
    }

    /**
     * The key of one coordinate after move m.
     */
    private static long turn(int coord, long key, int m) {
        int[] to = ON_CORNERS[coord] ? CORNER_TO[m] : EDGE_TO[m];
        int[] turn = ON_CORNERS[coord] ? CORNER_TWIST[m] : EDGE_FLIP[m];
        long mask = (1L << BITS[coord]) - 1, next = 0;
        for (int i = 0; i < to.length; i++) {
            long field = key >>> (i * BITS[coord]) & mask;
            if (TURNS[coord] > 0) field = (field + turn[i]) % TURNS[coord];
            next |= field << (to[i] * BITS[coord]);
        }
        return next;
    }

    /**
     * Fills where move m takes each slot, and by how many places it turns the faces of the piece
     * in it.
     */
    private static void turnSlots(int m, Vector[] positions, Vector[][] faces, int[] to, int[] turn) {
        for (int i = 0; i < positions.length; i++) {
            to[i] = i;
            if (positions[i].dot(AXES[m / 3]) < 0.5) continue;
            to[i] = indexOf(positions, positions[i].rotate(AXES[m / 3], THETAS[m % 3]));
            turn[i] = indexOf(faces[to[i]], faces[i][0].rotate(AXES[m / 3], THETAS[m % 3]));
        }
    }

    /**
     * The net's stickers as pieces: each sticker's colour and face normal go to the piece at its
     * position, with coordinates from -(size-1)/2 to (size-1)/2.
     */
    private List<Piece> toPieces(char[][] net) {
        double h = (size - 1) / 2.0;
        List<CubeColor>[] pieceColors = newLists(size * size * size);
        List<Vector>[] pieceFaces = newLists(size * size * size);
        for (int f = 0; f < 6; f++)
            for (int r = 0; r < size; r++)
                for (int c = 0; c < size; c++) {
                    Vector pos = NORMALS[f].scalar(h).subtract(RIGHTS[f].scalar(h - c)).subtract(DOWNS[f].scalar(h - r));
                    int i = (int) Math.round(((pos.getX() + h) * size + pos.getY() + h) * size + pos.getZ() + h);
                    pieceColors[i].add(CubeColor.toCubeColor(net[ORIGINS[f][0] * size + r][ORIGINS[f][1] * size + c]));
                    pieceFaces[i].add(NORMALS[f]);
                }
        List<Piece> pieces = new ArrayList<>();
        for (int i = 0; i < pieceColors.length; i++) {
            int x = i / (size * size), y = i / size % size, z = i % size;
            Vector pos = new Vector(x - h, y - h, z - h);
            List<CubeColor> cc = pieceColors[i];
            List<Vector> faces = pieceFaces[i];
            boolean middle = size % 2 == 1 && (2 * x == size - 1 || 2 * y == size - 1 || 2 * z == size - 1);
            if (cc.size() == 3) pieces.add(new Corner(pos, cc, faces));
            else if (cc.size() == 2 && middle) pieces.add(new MasterEdge(pos, cc, faces));
            else if (cc.size() == 2) pieces.add(new Edge(pos, cc, faces));
            else if (cc.size() > 0) pieces.add(new Center(pos, cc, faces));
        }
        return pieces;
    }

    private char[][] toNet(List<Piece> pieces) {
        double h = (size - 1) / 2.0;
        char[][] net = new char[3 * size][4 * size];
        for (char[] row : net) Arrays.fill(row, ' ');
        for (Piece piece : pieces)
            for (int k = 0; k < piece.getColors().size(); k++) {
                int f = indexOf(NORMALS, piece.getOrientations().get(k));
                int r = (int) Math.round(piece.getVector().dot(DOWNS[f]) + h);
                int c = (int) Math.round(piece.getVector().dot(RIGHTS[f]) + h);
                char color = piece.getColors().get(k).toString().charAt(0);
                net[ORIGINS[f][0] * size + r][ORIGINS[f][1] * size + c] = color == 'E' ? ' ' : color;
            }
        return net;
    }

    private static int indexOf(Vector[] vectors, Vector v) {
        for (int i = 0; i < vectors.length; i++) if (vectors[i].subtract(v).magnitude() < 0.001) return i;
        return -1;
    }

    private static int[] identity(int n) {
        int[] identity = new int[n];
        for (int i = 0; i < n; i++) identity[i] = i;
        return identity;
    }

    private static int sum(int[] values) {
        int sum = 0;
        for (int value : values) sum += value;
        return sum;
    }

    private static int parity(int[] permutation) {
        int inversions = 0;
        for (int i = 0; i < permutation.length; i++)
            for (int j = i + 1; j < permutation.length; j++)
                if (permutation[i] > permutation[j]) inversions++;
        return inversions % 2;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T>[] newLists(int n) {
        List<T>[] lists = new List[n];
        for (int i = 0; i < n; i++) lists[i] = new ArrayList<>();
        return lists;
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Integer>[] newMaps(int n) {
        Map<Long, Integer>[] maps = new Map[n];
        for (int i = 0; i < n; i++) maps[i] = new HashMap<>();
        return maps;
    }
}
