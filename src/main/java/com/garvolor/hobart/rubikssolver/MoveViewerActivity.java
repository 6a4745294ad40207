/*
 * Shows a cube solution five moves at a time and can export it as a spreadsheet with three sheets.
 * onCreate rebuilds a Solver_1_3 from the intent's size, move string and color string. It copies
 * the solver's moves into an indexable list and renders the first page. The paging buttons and
 * restored state all go through updateMovesTV, which shifts the shared move offset. Saving starts
 * in saveFile, which stores the filename and either runs SaveFileTask at once or asks for storage
 * permission first; the task draws the initial and current color nets, lists every move and
 * reports the outcome in a toast.
 */
package com.garvolor.hobart.rubikssolver;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolor.hobart.rubikssolver.utilities.FilenameDialogFragment;
import com.garvolor.hobart.rubikssolver.utilities.Move;
import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class MoveViewerActivity extends AppCompatActivity
{
    /**
     * Result code sent back when the user picks a fresh solve; its value is 1, and inside this
     * class it hides Activity.RESULT_OK.
     */
    public static final int RESULT_OK = 1;

    private static final String TAG = "MoveViewerActivity", MOVE_TAG = "move";
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult does not
     * check it.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    private ProgressBar moveViewerPB;

    private Solver_1_3 solver;
    /**
     * move is the index of the first move on the current page; the save task also uses it to pick
     * the current state and the highlighted group.
     */
    private int size, move;
    /**
     * Set by saveFile and read later by SaveFileTask, since the permission callback has no other
     * way to get the name.
     */
    private String filename;
    /**
     * Cube net read by colorCells: six size-by-size faces laid out as a cross, so it needs at
     * least 3*size rows and 4*size columns.
     */
    private char[][] colors;
    private List<Move> movesList;

    private Button next5, previous5;
    private TextView[] movesTV, moveNumsTV;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_viewer);

        // Size defaults to 3 when the intent carries none; the solver then parses the moves and
        // the colors, in that order.
        solver = new Solver_1_3(getIntent().getIntExtra("size", 3));
        solver.setMoves(getIntent().getStringExtra("moves"));
        solver.setColors(getIntent().getStringExtra("colors"));
        size = solver.getSize();
        colors = solver.getColors();
        // Copied into an ArrayList so the pages and the save task can fetch moves by index.
        movesList = new ArrayList<>();
        for(Move m : solver.getMoves())
        {
            movesList.add(m);
        }
        move = 0;
        // A move offset passed in the intent opens the viewer on that page instead of the first.
        if(getIntent().hasExtra(MOVE_TAG))
        {
            move = getIntent().getIntExtra(MOVE_TAG, 0);
        }

        movesTV = new TextView[5];
        movesTV[0] = findViewById(R.id.tv_move_0);
        movesTV[1] = findViewById(R.id.tv_move_1);
        movesTV[2] = findViewById(R.id.tv_move_2);
        movesTV[3] = findViewById(R.id.tv_move_3);
        movesTV[4] = findViewById(R.id.tv_move_4);

        moveNumsTV = new TextView[5];
        moveNumsTV[0] = findViewById(R.id.tv_move_num_0);
        moveNumsTV[1] = findViewById(R.id.tv_move_num_1);
        moveNumsTV[2] = findViewById(R.id.tv_move_num_2);
        moveNumsTV[3] = findViewById(R.id.tv_move_num_3);
        moveNumsTV[4] = findViewById(R.id.tv_move_num_4);

        previous5 = findViewById(R.id.b_previous_5);
        next5 = findViewById(R.id.b_next_5);

        // Each button moves by one full page of five moves.
        previous5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateMovesTV(-5);
            }
        });

        next5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateMovesTV(5);
            }
        });

        moveViewerPB = findViewById(R.id.pb_move_viewer);

        // Must run after all views are found, since it writes to every text view and both buttons.
        updateMovesTV(0);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_move_viewer, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if(id == R.id.action_fresh_solve)
        {
            // Returning 1 tells the caller to start over, and finish closes the viewer.
            setResult(RESULT_OK);
            finish();
        }
        if(id == R.id.action_save)
        {
            // The dialog only collects a name; saving starts when saveFile is called with it.
            FilenameDialogFragment sFDF = new FilenameDialogFragment();
            sFDF.show(getFragmentManager(), "Set Filename Dialog");
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only the first result is checked, as saveFile asks for a single permission; an empty
        // result, which Android gives when the request is interrupted, falls through to the toast.
        if(permissions.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
        {
            SaveFileTask saveFileTask = new SaveFileTask(this);
            saveFileTask.execute();
        }
        else
        {
            Toast.makeText(this, "Cannot save without permission", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(MOVE_TAG, move);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate has already drawn the intent's page, so the page is redrawn from the
        // saved offset.
        move = savedInstanceState.getInt(MOVE_TAG);
        updateMovesTV(0);
    }

    /**
     * Adds dm to the offset and fills five rows with moves move through move+4, numbered from 0;
     * rows past the end of the list are blanked. Previous is disabled below offset 5, and next is
     * disabled when move > size-6, meaning the next page would hold no move. With 12 moves, offset
     * 5 leaves next on (5 > 6 is false), while offset 10 turns it off.
     */
    private void updateMovesTV(int dm)
    {
        move += dm;
        for(int m=0; m<5; m++)
        {
            if(move+m<movesList.size())
            {
                movesTV[m].setText(movesList.get(move + m).toString());
                moveNumsTV[m].setText(""+(move+m));
            }
            else
            {
                movesTV[m].setText("");
                moveNumsTV[m].setText("");
            }
        }
        if(move<5) previous5.setEnabled(false);
        else previous5.setEnabled(true);
        if(move>movesList.size()-6) next5.setEnabled(false);
        else next5.setEnabled(true);
    }
    public void saveFile(String fn)
    {
        // Stored before any permission prompt because the task reads this field, not a parameter.
        filename = fn;
        // Without permission both branches request it, and the rationale branch shows a toast
        // first; the answer arrives in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            //Should we show a rationale to the user?
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                //Show explanation to user of why the permission is needed
                Toast.makeText(this, "Requesting external storage permission to save solve data for future retrieval.", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            //No explanation needed
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        else
        {
            SaveFileTask saveFileTask = new SaveFileTask(this);
            saveFileTask.execute();
        }
    }
    /**
     * Runs off the main thread but reads the outer activity's filename, size, colors and
     * movesList. The move is the one shown when the task was made, as paging may go on meanwhile.
     */
    private class SaveFileTask extends AsyncTask<Void, Void, String>
    {
        private Activity a;
        private final int move = MoveViewerActivity.this.move;
        SaveFileTask(Activity activity)
        {
            a = activity;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Shown on the main thread before the background work begins; onPostExecute hides it
            // again.
            moveViewerPB.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(Void... params)
        {
            // Errors build up in error, but hitError keeps only the first failure's message while
            // later sections still run; an empty return means success.
            boolean hitError = false;
            String error = "";

            WorkbookSettings wS = new WorkbookSettings();
            wS.setLocale(new Locale("en", "US"));
            // The temporary-file option makes jxl stage the workbook in a temporary file rather
            // than build it entirely in memory.
            wS.setUseTemporaryFileDuringWrite(true);

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RubiksSolverSaves");
            dir.mkdirs();
            WritableWorkbook writWkbk = null;
            try
            {
                writWkbk = Workbook.createWorkbook(new File(dir, filename + ".xls"), wS);
            }
            catch(IOException iOE)
            {
                error += "\nTrouble creating file.\n" + iOE;
                hitError = true;
            }
            // Without a workbook nothing else can be written, so the creation error is returned at
            // once.
            if(writWkbk == null)
            {
                return error;
            }

            WritableSheet initState = writWkbk.createSheet("Initial state", 0);
            WritableSheet currState = writWkbk.createSheet("State at move " + move, 1);
            WritableSheet moves = writWkbk.createSheet("Moves", 2);
            try
            {
                // The six blocks form a cross: one face above the middle row, four across it, one
                // below. With size 3 the top face lands on sheet rows 1 to 3 and columns 4 to 6,
                // because colorCells shifts each cell in by one.
                colorCells(0, size, initState);
                colorCells(size, 0, initState);
                colorCells(size, size, initState);
                colorCells(size, size * 2, initState);
                colorCells(size, size * 3, initState);
                colorCells(size * 2, size, initState);
                // Rows 0 to 3*size and columns 0 to 4*size cover the whole net plus the empty
                // first row and column left by that shift.
                for(int r = 0; r < size * 3 + 1; r++)
                {
                    initState.setRowView(r, 225);
                }
                for(int c = 0; c < size * 4 + 1; c++)
                {
                    initState.setColumnView(c, 2);
                }
            }
            catch(Exception e)
            {
                if(!hitError)
                {
                    error += "\nTrouble creating initial state sheet.\n" + e;
                    hitError = true;
                }
            }
            char[][] initialColors = colors;
            try
            {
                LinkedList<Move> subMovesList = new LinkedList<>();
                // Only the moves before the offset are applied: with move 5, moves 0 to 4 give the
                // state in the sheet named "State at move 5".
                for(int i = 0; i < move; i++)
                {
                    subMovesList.add(movesList.get(i));
                }
                // colorCells draws colors, so it holds the moves' result until the current state
                // sheet is drawn, then the initial state again for the next save.
                colors = solver.runMoves(subMovesList, initialColors);

                colorCells(0, size, currState);
                colorCells(size, 0, currState);
                colorCells(size, size, currState);
                colorCells(size, size * 2, currState);
                colorCells(size, size * 3, currState);
                colorCells(size * 2, size, currState);
                for(int r = 0; r < size * 3 + 1; r++)
                {
                    currState.setRowView(r, 225);
                }
                for(int c = 0; c < size * 4 + 1; c++)
                {
                    currState.setColumnView(c, 2);
                }
            }
            catch(Exception e)
            {
                if(!hitError)
                {
                    error += "\nTrouble creating current state sheet.\n" + e;
                    hitError = true;
                }
            }
            finally
            {
                // Restored even on failure, so the colors field holds the initial net again for
                // later saves.
                colors = initialColors;
            }
            try
            {
                WritableCellFormat numWCF = new WritableCellFormat();
                numWCF.setBackground(Colour.GREY_40_PERCENT);
                numWCF.setAlignment(Alignment.RIGHT);
                // Header row: columns 1 to 10 hold the digits 0 to 9, the units digit of each move
                // index.
                for(int p = 0; p < 10; p++)
                {
                    jxl.write.Number num = new jxl.write.Number(p + 1, 0, p, numWCF);
                    moves.addCell(num);
                }
                // Row labels "0X", "1X" and so on give the tens digit. 23 moves give three labels,
                // and 20 moves also give three, with the last row left empty.
                for(int p = 0; p < movesList.size() / 10 + 1; p++)
                {
                    Label num = new Label(0, p + 1, p + "X", numWCF);
                    moves.addCell(num);
                }
                WritableCellFormat moveWCFEvenTen = new WritableCellFormat();
                WritableCellFormat moveWCFOddTen = new WritableCellFormat();
                WritableCellFormat moveWCFCurrent = new WritableCellFormat();
                moveWCFEvenTen.setAlignment(Alignment.CENTRE);
                moveWCFOddTen.setAlignment(Alignment.CENTRE);
                moveWCFCurrent.setAlignment(Alignment.CENTRE);
                moveWCFOddTen.setBackground(Colour.GREY_25_PERCENT);
                moveWCFCurrent.setBackground(Colour.LIGHT_BLUE);
                for(int i = 0; i < movesList.size(); i++)
                {
                    // Move i sits in row i/10+1 and column i%10+1, so move 23 falls under "2X" and
                    // "3". i - i%5 rounds down to a multiple of five, so the group of five
                    // starting at the offset is shown in blue. No group is highlighted when the
                    // offset is not a multiple of five, and the other rows alternate their shading
                    // every ten moves.
                    Label moveL = new Label(i % 10 + 1, i / 10 + 1, movesList.get(i).toString());
                    if(i - (i % 5) == move) moveL.setCellFormat(moveWCFCurrent);
                    else if((i / 10) % 2 == 1) moveL.setCellFormat(moveWCFOddTen);
                    else moveL.setCellFormat(moveWCFEvenTen);
                    moves.addCell(moveL);
                }
                WritableCellFormat totWCF = new WritableCellFormat();
                totWCF.setBackground(Colour.GREY_80_PERCENT);
                // The corner cell above the row labels and left of the header shows the total move
                // count.
                Label totL = new Label(0, 0, "TOT:" + movesList.size(), totWCF);
                moves.addCell(totL);

                SheetSettings movesSettings = moves.getSettings();
                // Freezing one row and one column keeps both sets of labels visible while
                // scrolling.
                movesSettings.setHorizontalFreeze(1);
                movesSettings.setVerticalFreeze(1);
            }
            catch(WriteException wE)
            {
                if(!hitError)
                {
                    error += "\nTrouble creating moves sheet.\n" + wE;
                    hitError = true;
                }
            }

            try
            {
                // The inner finally closes the workbook even when write throws; a failure from
                // either call is reported only if no earlier section failed.
                try
                {
                    writWkbk.write();
                }
                finally
                {
                    writWkbk.close();
                }
            }
            catch(Exception e)
            {
                if(!hitError)
                {
                    error += "\nTrouble writing file.\n" + e;
                }
            }

            return error;
        }

        @Override
        protected void onPostExecute(String error)
        {
            // Back on the main thread; a is the activity passed in, used as the toast context.
            moveViewerPB.setVisibility(View.INVISIBLE);

            // Success is detected by the empty error string; otherwise the collected messages are
            // appended to the error text.
            if(error.equals("")) Toast.makeText(a, R.string.save_response_no_error, Toast.LENGTH_LONG).show();
            else Toast.makeText(a, a.getString(R.string.save_response_error) + error, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Maps the six face letters to spreadsheet colours; 'G' and any other character fall through
     * to GREEN.
     */
    private Colour getColour(char c)
    {
        Colour colour;
        switch(c)
        {
            case('W'):
                colour = Colour.WHITE;
                break;
            case('O'):
                colour = Colour.ORANGE;
                break;
            case('B'):
                colour = Colour.BLUE;
                break;
            case('R'):
                colour = Colour.RED;
                break;
            case('Y'):
                colour = Colour.YELLOW;
                break;
            case('G'):
            default:
                colour = Colour.GREEN;
                break;
        }
        return colour;
    }
    /**
     * Draws one size-by-size face whose top-left sticker is colors[rMin][cMin]. Each sticker
     * becomes a blank cell with a thick border, filled with its colour and placed one row and one
     * column further in on the sheet. It reads the colors field, which is why the current-state
     * sheet swaps that field first. A WriteException from addCell passes up to the caller's catch.
     */
    private void colorCells(int rMin, int cMin, WritableSheet sheet) throws WriteException
    {
        for(int dr = 0; dr < size; dr++)
        {
            for(int dc = 0; dc < size; dc++)
            {
                Blank cell;
                // A fresh format is built for every cell, since each cell's background can differ.
                WritableCellFormat wCF = new WritableCellFormat();
                wCF.setBackground(getColour(colors[rMin + dr][cMin + dc]));
                wCF.setBorder(Border.ALL, BorderLineStyle.THICK);
                cell = new Blank(cMin + dc + 1, rMin + dr + 1, wCF);
                sheet.addCell(cell);
            }
        }
    }
}
