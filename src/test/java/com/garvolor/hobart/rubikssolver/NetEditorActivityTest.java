/*
 * Robolectric tests of the net editor, started from the manifest's launcher intent before each
 * test. They check an unset 54-sticker net at size 3, the colour cycle on tapping a sticker, and
 * that the size dialog resets the net on OK but keeps it on cancel. Loading a save made with
 * MoveViewerActivityTest's helpers opens the viewer with the saved state, and a missing file opens
 * nothing. Solve sends the viewer moves that Solver_1_3 confirms solve the painted net, the
 * viewer's RESULT_OK resets the net, and an impossible net or a size-4 cube is refused with a
 * toast. paint fills the editor from net text.
 */
package com.garvolor.hobart.rubikssolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.NumberPicker;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3;
import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3Test;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetEditorActivityTest {

    private NetEditorActivity activity;
    /**
     * The net's children are the stickers only, in the order their letters appear in the net text.
     */
    private GridLayout net;

    /** Starts the app as the launcher does, from the manifest's launcher intent. */
    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Shows that the manifest marks NetEditorActivity as the launcher activity.
        assertEquals(NetEditorActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(NetEditorActivity.class, launcher).setup().get();
        net = (GridLayout) activity.findViewById(R.id.gl_net);
    }

    private int color(int cell) {
        // Each sticker's colour is read from its ColorDrawable background.
        return ((ColorDrawable) net.getChildAt(cell).getBackground()).getColor();
    }

    /** Taps each sticker of the net text until it shows its letter. */
    private void paint(String text, int size) {
        int cell = 0;
        for (int i = 0; i < text.length(); i++) {
            // The text has 4·size characters per row; a character is a sticker only if it is in
            // the middle band of rows or the second band of columns. For size 3, index 4 (row 0,
            // column 4) is grid cell 0, and index 0 is skipped.
            if (i / (4 * size) / size != 1 && i % (4 * size) / size != 1) continue;
            // The first tap on an unset sticker gives W, so a letter needs its position in
            // "WYROBG" plus one taps; 'O' takes four.
            for (int tap = 0; tap <= "WYROBG".indexOf(text.charAt(i)); tap++) net.getChildAt(cell).performClick();
            cell++;
        }
    }

    private AlertDialog openDialog(int menuItem) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
        // Idling lets the menu's dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsAnUnsetNetOfSizeThree() {
        assertEquals(3, activity.getSize());
        // Six faces of 3 by 3 give 54 stickers.
        assertEquals(54, net.getChildCount());
        for (int cell = 0; cell < 54; cell++) assertEquals(CubeColor.toCubeColor(' ').getColor(), color(cell));
    }

    @Test
    public void tappingAStickerCyclesItsColour() {
        // Six colours cycle, so the seventh tap brings W back.
        for (char letter : "WYROBGW".toCharArray()) {
            net.getChildAt(7).performClick();
            assertEquals(CubeColor.toCubeColor(letter).getColor(), color(7));
        }
    }

    @Test
    public void selectSizeResetsTheNetAndCancelKeepsIt() {
        // Painting sticker 0 white makes a reset or a kept net visible later.
        net.getChildAt(0).performClick();
        AlertDialog dialog = openDialog(R.id.action_select_size);
        // The size picker is the first child of the dialog's FrameLayout and starts at the current
        // size.
        NumberPicker picker = (NumberPicker) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(3, picker.getValue());
        picker.setValue(2);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, activity.getSize());
        // Six faces of 2 by 2 give 24 stickers, and sticker 0 is unset again.
        assertEquals(24, net.getChildCount());
        assertEquals(CubeColor.toCubeColor(' ').getColor(), color(0));
        net.getChildAt(0).performClick();
        dialog = openDialog(R.id.action_select_size);
        ((NumberPicker) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setValue(5);
        // Cancel drops the picked 5, so the size stays 2 and the white sticker 0 is kept.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, activity.getSize());
        assertEquals(CubeColor.toCubeColor('W').getColor(), color(0));
    }

    @Test
    public void loadOpensTheViewerOnASavedSolve() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MoveViewerActivity viewer = MoveViewerActivityTest.viewer().get();
        viewer.findViewById(R.id.b_next_5).performClick();
        // The save holds the viewer's state at move 5, which the load must pass back in the "move"
        // extra.
        MoveViewerActivityTest.save(viewer, "loaded");
        MoveViewerActivityTest.finishSave();

        AlertDialog dialog = openDialog(R.id.action_load);
        ((EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("loaded");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Load starts the viewer for a result, with extras taken from the saved workbook.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MoveViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("size", 0));
        assertEquals(Solver_1_3Test.solvedNet(3), intent.getStringExtra("colors"));
        assertEquals(MoveViewerActivityTest.MOVES, intent.getStringExtra("moves"));
        assertEquals(5, intent.getIntExtra("move", 0));
        assertEquals("loaded", intent.getStringExtra("filename"));
    }

    @Test
    public void loadingAMissingFileOpensNothing() {
        // No save exists under this name, so loading it fails.
        activity.loadFile("missing");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.load_response_error)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void solveOpensTheViewerWithMovesThatSolveAndFreshSolveResets() {
        Solver_1_3 scrambler = new Solver_1_3(3);
        scrambler.setColors(Solver_1_3Test.solvedNet(3));
        // Eight turns scramble a solved net, and the result is painted into the editor.
        scrambler.setMoves("R1 U1' F1\" L1 B1' D1 R1\" U1");
        String scrambled = Solver_1_3Test.text(scrambler.runMoves(scrambler.getMoves(), scrambler.getColors()));
        paint(scrambled, 3);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_solve));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(3, intent.getIntExtra("size", 0));
        assertEquals(scrambled, intent.getStringExtra("colors"));
        Solver_1_3 solver = new Solver_1_3(3);
        solver.setColors(scrambled);
        solver.setMoves(intent.getStringExtra("moves"));
        // Replaying the sent moves on the scrambled net must give the solved net.
        assertEquals(Solver_1_3Test.solvedNet(3), Solver_1_3Test.text(solver.runMoves(solver.getMoves(), solver.getColors())));

        // A RESULT_OK from the viewer resets the editor, so sticker 0 is unset.
        shadowOf(activity).receiveResult(intent, MoveViewerActivity.RESULT_OK, null);
        assertEquals(CubeColor.toCubeColor(' ').getColor(), color(0));
    }

    @Test
    public void solveRefusesImpossibleNetsAndBigCubes() {
        // Changing the first W to Y leaves eight whites and ten yellows, which no cube has.
        paint(Solver_1_3Test.solvedNet(3).replaceFirst("W", "Y"), 3);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_solve));
        assertEquals(activity.getString(R.string.solve_unsolvable_error), ShadowToast.getTextOfLatestToast());
        // An unset size-4 net gets the size error, not the unsolvable one.
        activity.setSize(4);
        activity.resetNet();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_solve));
        assertEquals(activity.getString(R.string.solve_size_error), ShadowToast.getTextOfLatestToast());
        // Neither refused solve started the viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
