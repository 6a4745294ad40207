/*
 * Robolectric tests of the move viewer, built from an intent holding a 3-size solved net and the
 * twelve moves in MOVES. They check paging through the moves five at a time, including across a
 * recreate, and that fresh solve finishes the viewer with RESULT_OK. They also check saving to an
 * .xls workbook through the menu, the name dialog and an AsyncTask whose contents are compared
 * with states replayed by Solver_1_3, and that a refused permission writes no file. The static
 * helpers viewer, save, finishSave and saved are shared with NetEditorActivityTest; save only
 * queues the background work into the static list, so finishSave must follow it for the file to be
 * written.
 */
package com.garvolor.hobart.rubikssolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3;
import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;

@RunWith(RobolectricTestRunner.class)
public class MoveViewerActivityTest {

    /**
     * Twelve moves, so the pages hold moves 0–4, 5–9 and 10–11; the last page fills two slots and
     * leaves the rest blank.
     */
    static final String MOVES = "R1 U1 F1' L1\" D1 B1' U1' R1\" F1 L1' D1\" B1";

    static ActivityController<MoveViewerActivity> viewer() {
        // The viewer reads its start state from the extras "size", "colors" and "moves"; the load
        // test in NetEditorActivityTest expects the same keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveViewerActivity.class)
                .putExtra("size", 3).putExtra("colors", Solver_1_3Test.solvedNet(3)).putExtra("moves", MOVES);
        // setup() runs create, start and resume, so the views are ready to query.
        return Robolectric.buildActivity(MoveViewerActivity.class, intent).setup();
    }

    private static String text(MoveViewerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the AsyncTask background work that save diverts; it is static and shared, and
     * finishSave empties it after running each entry.
     */
    private static final List<Runnable> background = new ArrayList<>();

    /** Saves through the menu and the name dialog, up to the background work. */
    static void save(MoveViewerActivity activity, String name) {
        // With the executor overridden, the save's background work is only queued, so the progress
        // bar can be seen mid-save.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Running the main looper shows the name dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posts on the main thread, before the background
        // work starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the save's background work, then what it posts back. */
    static void finishSave() {
        // Each background run posts its result to the main looper, and the idle below delivers it,
        // which hides the progress bar and shows the toast.
        for (Runnable work : background) work.run();
        background.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "RubiksSolverSaves/" + name + ".xls");
    }

    @Test
    public void pagesThroughTheMovesFiveAtATime() {
        ActivityController<MoveViewerActivity> controller = viewer();
        MoveViewerActivity activity = controller.get();
        View previous = activity.findViewById(R.id.b_previous_5), next = activity.findViewById(R.id.b_next_5);
        assertEquals("R1", text(activity, R.id.tv_move_0));
        assertEquals("D1", text(activity, R.id.tv_move_4));
        // The number label shows the move's index in MOVES, so the fifth move, D1, is labelled 4.
        assertEquals("4", text(activity, R.id.tv_move_num_4));
        assertFalse(previous.isEnabled());
        next.performClick();
        assertEquals("B1'", text(activity, R.id.tv_move_0));
        assertEquals("5", text(activity, R.id.tv_move_num_0));
        assertTrue(previous.isEnabled() && next.isEnabled());
        // The third page starts at index 10 with D1"; only indices 10 and 11 exist, so slot 2 is
        // empty and next is disabled.
        next.performClick();
        assertEquals("D1\"", text(activity, R.id.tv_move_0));
        assertEquals("", text(activity, R.id.tv_move_2));
        assertFalse(next.isEnabled());
        // After recreate the viewer is still on the page at move 10, so going back one page lands
        // on move 5.
        activity = controller.recreate().get();
        assertEquals("10", text(activity, R.id.tv_move_num_0));
        activity.findViewById(R.id.b_previous_5).performClick();
        assertEquals("5", text(activity, R.id.tv_move_num_0));
    }

    @Test
    public void freshSolveEndsTheViewerWithItsResult() {
        MoveViewerActivity activity = viewer().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_fresh_solve));
        assertTrue(activity.isFinishing());
        assertEquals(MoveViewerActivity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void saveWritesTheInitialStateTheStateAtTheMoveAndTheMoves() throws Exception {
        // With the permission already granted, saveFile does not have to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MoveViewerActivity activity = viewer().get();
        // One page on, the viewer is at move 5 when the first save runs.
        activity.findViewById(R.id.b_next_5).performClick();
        save(activity, "first");
        View progress = activity.findViewById(R.id.pb_move_viewer);
        assertEquals(View.VISIBLE, progress.getVisibility());
        finishSave();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(activity.getString(R.string.save_response_no_error), ShadowToast.getTextOfLatestToast());
        // A second save, further on, starts again from the true initial state.
        activity.findViewById(R.id.b_next_5).performClick();
        // Two pages on, the second save is made at move 10.
        save(activity, "second");
        finishSave();

        Solver_1_3 solver = new Solver_1_3(3);
        solver.setColors(Solver_1_3Test.solvedNet(3));
        solver.setMoves(MOVES);
        Workbook workbook = Workbook.getWorkbook(saved("second"));
        Sheet initial = workbook.getSheet(0), current = workbook.getSheet(1);
        assertEquals("State at move 10", current.getName());
        // Replays moves 0 to 9 on the initial colours to get the state the second sheet should
        // show.
        char[][] atTen = solver.runMoves(solver.getMoves().subList(0, 10), solver.getColors());
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 12; c++)
                if (r / 3 == 1 || c / 3 == 1) {
                    assertEquals(colour(solver.getColors()[r][c]), background(initial, r, c));
                    assertEquals(colour(atTen[r][c]), background(current, r, c));
                }
        Sheet moves = workbook.getSheet("Moves");
        // Cell (0,0) of the Moves sheet holds the move count, 12, and the moves follow: R1, move
        // 0, is at (1,1) and B1, move 11, is at (2,2).
        assertEquals("TOT:12", moves.getCell(0, 0).getContents());
        assertEquals("R1", moves.getCell(1, 1).getContents());
        assertEquals("B1", moves.getCell(2, 2).getContents());
    }

    private static int background(Sheet sheet, int r, int c) {
        // JXL's getCell takes the column first; each net cell sits one column and one row in from
        // the sheet's corner.
        return sheet.getCell(c + 1, r + 1).getCellFormat().getBackgroundColour().getValue();
    }

    private static int colour(char c) {
        // Any letter other than W, Y, R, O or B falls through to green, so 'G' maps to GREEN.
        return (c == 'W' ? Colour.WHITE : c == 'Y' ? Colour.YELLOW : c == 'R' ? Colour.RED
                : c == 'O' ? Colour.ORANGE : c == 'B' ? Colour.BLUE : Colour.GREEN).getValue();
    }

    @Test
    public void refusedPermissionSavesNothing() {
        MoveViewerActivity activity = viewer().get();
        // Without a granted permission, saveFile only requests WRITE_EXTERNAL_STORAGE.
        activity.saveFile("refused");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Answering the request with a denial ends the save with a toast and no file.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save without permission", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("refused").exists());
    }
}
