package com.garvolor.hobart.rubikssolver.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.garvolor.hobart.rubikssolver.MoveViewerActivity;
import com.garvolor.hobart.rubikssolver.NetEditorActivity;
import com.garvolor.hobart.rubikssolver.R;

/**
 * Asks for a file name. It saves when hosted by MoveViewerActivity and loads otherwise. The host
 * must be one of those two activities, or the positive button's cast fails.
 */
public class FilenameDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates dialog with no title, a message for the user, two buttons, and an EditText
        // in which the user can input a file name to save a file holding the sequence of moves for
        // a specific cube

        // Gets the layout inflater from the activity it was called from
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Sets the layout to the filename layout and gets the edittext from the layout
        FrameLayout setNameFrameLayout = (FrameLayout) inflater.inflate(R.layout.filename_layout, null);
        // The EditText must be the first child of the layout's root. It is final so the click
        // listeners can read it later.
        final EditText setFilenameET = (EditText) setNameFrameLayout.getChildAt(0);

        // Sets the background of the edittext so that it is visible against the dialog
        setFilenameET.setBackgroundResource(R.color.colorPrimaryDark);

        // Creates a builder and an alertDialog to attach the custom view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Sets the view to the custom dialog layout view
        builder.setView(setNameFrameLayout);
        // Tells if the FilenameDialogFragment was called by the move viewer or not.
        boolean isSaveFile = getActivity() instanceof MoveViewerActivity;
        // The mode is chosen only by the host activity's type, never by any argument.
        if (isSaveFile) {
            // Sets an initial text for the filename input
            // If the user has viewed the current moves before, then perhaps the user wants to save
            // the same file again. If so, the filename prepopulates in the filename EditText
            if (getActivity().getIntent().hasExtra("filename"))
                setFilenameET.setText(getActivity().getIntent().getStringExtra("filename")); // Shows the filename that this is tied to

            // Sets the dialog message to a save-flavored message.
            builder.setMessage(R.string.set_filename_message);
            // Set the positive button, wherein every instance they are simply saving a file
            builder.setPositiveButton(R.string.save_file, new DialogInterface.OnClickListener() {
                // The text is read when the button is clicked, so the file name is whatever was
                // typed last. An empty field is passed on as an empty string.
                public void onClick(DialogInterface dialog, int id) {
                    // Saves file, the name of which is the string currently in the edittext
                    ((MoveViewerActivity) getActivity()).saveFile(setFilenameET.getText().toString());
                }
            });
        } else {
            // Similarly, sets the dialog message to a load-flavored message.
            builder.setMessage(R.string.enter_filename_message);
            // Set the positive button, wherein every instance they are simply loading a file
            builder.setPositiveButton(R.string.load_file, new DialogInterface.OnClickListener() {
                // Reaching this branch means the host is not a MoveViewerActivity, and the cast
                // here requires it to be a NetEditorActivity.
                public void onClick(DialogInterface dialog, int id) {
                    // Loads a file by sending the string currently in the edittext to the net editor
                    // activity
                    ((NetEditorActivity) getActivity()).loadFile(setFilenameET.getText().toString());
                }
            });
        }
        // Sets the negative button in every instance, represented by 'cancel', and dismisses the
        // dialog
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FilenameDialogFragment.this.dismiss();
            }
        });
        // Returns the alertdialog created using preset instructions
        return builder.create();
    }

}
