/*
 * The launcher screen keeps a char net of 3*size rows by 4*size columns in step with a grid of
 * tappable cells, each tap moving one sticker to the next colour letter. Solving passes that net
 * as one string of rows to Solver_1_3 and, if it succeeds, opens MoveViewerActivity with size,
 * colours and moves as extras. Loading a saved .xls builds the same extras from its sheets
 * instead. A new size takes effect only at the next resetNet, since net and the grid are rebuilt
 * only there; resetNet also runs when the viewer comes back with RESULT_OK.
 */
package com.garvolor.hobart.rubikssolver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Toast;

import com.garvolor.hobart.rubikssolver.utilities.CubeColor;
import com.garvolor.hobart.rubikssolver.utilities.FilenameDialogFragment;
import com.garvolor.hobart.rubikssolver.utilities.SelectSizeDialogFragment;
import com.garvolor.hobart.rubikssolver.utilities.Solver_1_3;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;

/**
 * The launcher: a net of the cube's stickers that the user paints by tapping, then solves or
 * replaces by a saved file.
 */
public class NetEditorActivity extends AppCompatActivity
{
    /**
     * Tap order of sticker letters; these are the same six letters that Solver_1_3 accepts as
     * colours.
     */
    private static final String COLOR_CYCLE = "WYROBG";
    /**
     * One request code covers both launches, from solve and from loadFile, so onActivityResult
     * treats them alike.
     */
    private static final int REQUEST_MOVE_VIEWER = 0;

    private GridLayout netGL;
    private int size = 3;
    private char[][] net;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_editor);
        netGL = findViewById(R.id.gl_net);
        resetNet();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_net_editor, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == R.id.action_solve)
        {
            solve();
        }
        if(id == R.id.action_select_size)
        {
            new SelectSizeDialogFragment().show(getFragmentManager(), "Select Size Dialog");
        }
        if(id == R.id.action_load)
        {
            new FilenameDialogFragment().show(getFragmentManager(), "Load Filename Dialog");
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // MoveViewerActivity's own RESULT_OK asks for a fresh solve.
        if(requestCode == REQUEST_MOVE_VIEWER && resultCode == MoveViewerActivity.RESULT_OK)
        {
            resetNet();
        }
    }

    public int getSize()
    {
        return size;
    }
    public void setSize(int size)
    {
        this.size = size;
    }

    /**
     * Clears every sticker and draws the net at the current size.
     */
    public void resetNet()
    {
        // Every cell starts as a space; solve rejects any face cell that is not one of the six
        // letters, so each sticker must be tapped before solving.
        net = new char[size * 3][size * 4];
        for(char[] row : net) Arrays.fill(row, ' ');
        netGL.removeAllViews();
        netGL.setColumnCount(size * 4);
        netGL.setRowCount(size * 3);
        // Integer split of the screen width into 4*size+1 parts, e.g. 1080 px at size 3 gives
        // 1080/13 = 83 px, drawn as 81 px plus a 1 px margin on each side.
        int cellSize = getResources().getDisplayMetrics().widthPixels / (size * 4 + 1);
        for(int r = 0; r < size * 3; r++)
        {
            for(int c = 0; c < size * 4; c++)
            {
                // Only the middle band of rows, and the middle column band of faces, hold stickers.
                if(r / size != 1 && c / size != 1) continue;
                // Copies of the loop counters, so that the anonymous listener can capture fixed
                // values.
                final int row = r, col = c;
                View cell = new View(this);
                // Absolute row and column specs keep each cell at its net position, so the skipped
                // corner regions stay empty.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(r), GridLayout.spec(c));
                params.width = cellSize - 2;
                params.height = cellSize - 2;
                params.setMargins(1, 1, 1, 1);
                cell.setLayoutParams(params);
                cell.setBackgroundColor(CubeColor.toCubeColor(' ').getColor());
                cell.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // An unset sticker takes the first colour, G goes round to W.
                        net[row][col] = COLOR_CYCLE.charAt((COLOR_CYCLE.indexOf(net[row][col]) + 1) % COLOR_CYCLE.length());
                        v.setBackgroundColor(CubeColor.toCubeColor(net[row][col]).getColor());
                    }
                });
                netGL.addView(cell);
            }
        }
    }

    /**
     * Reads RubiksSolverSaves/filename.xls, as MoveViewerActivity saves it, and shows its moves.
     */
    public void loadFile(String filename)
    {
        try
        {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RubiksSolverSaves", filename + ".xls");
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet initState = workbook.getSheet(0);
            Sheet moves = workbook.getSheet("Moves");
            // The sheet has one column of margin before the net's 4*size columns.
            int loadedSize = (initState.getColumns() - 1) / 4;
            // For a 3-cube sheet of 13 columns, loadedSize is 3 and loaded is 9 by 12.
            char[][] loaded = new char[loadedSize * 3][loadedSize * 4];
            for(int r = 0; r < loadedSize * 3; r++)
            {
                for(int c = 0; c < loadedSize * 4; c++)
                {
                    loaded[r][c] = ' ';
                    if(r / loadedSize != 1 && c / loadedSize != 1) continue;
                    // Both offsets are +1 because the sheet has a margin row as well as a margin
                    // column; each background colour maps back to a letter.
                    loaded[r][c] = getLetter(initState.getCell(c + 1, r + 1).getCellFormat().getBackgroundColour());
                }
            }
            // The first cell reads "TOT:" followed by the move count. Moves then follow ten to a
            // row from cell (1,1); for example i = 22 is read from column 3, row 3.
            int count = Integer.parseInt(moves.getCell(0, 0).getContents().substring("TOT:".length()));
            String[] moveTexts = new String[count];
            for(int i = 0; i < count; i++)
            {
                moveTexts[i] = moves.getCell(i % 10 + 1, i / 10 + 1).getContents();
            }
            // The second sheet's name ends in the move number, which is passed on as the "move"
            // extra.
            int move = Integer.parseInt(workbook.getSheet(1).getName().substring("State at move ".length()));
            // Any failure above, such as a missing file or sheet or a bad number, ends in the
            // catch's toast, and no viewer is started.
            workbook.close();

            Intent intent = moveViewerIntent(loadedSize, loaded, TextUtils.join(" ", moveTexts));
            intent.putExtra("move", move);
            intent.putExtra("filename", filename);
            startActivityForResult(intent, REQUEST_MOVE_VIEWER);
        }
        catch(Exception e)
        {
            Toast.makeText(this, getString(R.string.load_response_error) + "\n" + e, Toast.LENGTH_LONG).show();
        }
    }

    private void solve()
    {
        if(size > 3)
        {
            Toast.makeText(this, R.string.solve_size_error, Toast.LENGTH_LONG).show();
            return;
        }
        Solver_1_3 solver = new Solver_1_3(size);
        solver.setColors(netText(net));
        // false means a sticker is unset, the colour counts are wrong, or no real cube has this
        // net.
        if(!solver.solve())
        {
            Toast.makeText(this, R.string.solve_unsolvable_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Each move becomes text through its toString, and the moves are joined by single spaces.
        startActivityForResult(moveViewerIntent(size, net, TextUtils.join(" ", solver.getMoves())), REQUEST_MOVE_VIEWER);
    }

    private Intent moveViewerIntent(int netSize, char[][] colors, String moves)
    {
        Intent intent = new Intent(this, MoveViewerActivity.class);
        intent.putExtra("size", netSize);
        intent.putExtra("colors", netText(colors));
        intent.putExtra("moves", moves);
        return intent;
    }

    /**
     * The net as text: its rows, top to bottom.
     */
    private static String netText(char[][] colors)
    {
        // Rows are appended top to bottom with no separator, so cell (r, c) lands at index
        // r*4*size+c. Solver_1_3.setColors reads the string with the same indexing.
        StringBuilder text = new StringBuilder();
        for(char[] row : colors)
        {
            text.append(row);
        }
        return text.toString();
    }

    /**
     * The reverse of MoveViewerActivity.getColour.
     */
    private static char getLetter(Colour colour)
    {
        // Colours are compared by their values; any colour that matches none of these five,
        // including an unknown one, becomes 'G'.
        if(colour.getValue() == Colour.WHITE.getValue()) return 'W';
        if(colour.getValue() == Colour.ORANGE.getValue()) return 'O';
        if(colour.getValue() == Colour.BLUE.getValue()) return 'B';
        if(colour.getValue() == Colour.RED.getValue()) return 'R';
        if(colour.getValue() == Colour.YELLOW.getValue()) return 'Y';
        return 'G';
    }
}
