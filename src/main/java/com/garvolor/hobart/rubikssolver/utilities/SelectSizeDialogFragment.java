package com.garvolor.hobart.rubikssolver.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.garvolor.hobart.rubikssolver.NetEditorActivity;
import com.garvolor.hobart.rubikssolver.R;

/**
 * Lets the user pick a net size from 1 to 20. The host must be a NetEditorActivity.
 */
public class SelectSizeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates dialog with no title, a message for the user, two buttons, and a number picker
        // in which the user can select a cube size between 1 and 20 for the new net

        // Gets the layout inflater from the activity it was called from
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Sets the layout to the size select layout and gets the number picker from the layout
        FrameLayout selectSizeFrameLayout = (FrameLayout) inflater.inflate(R.layout.select_size_layout, null);
        // The NumberPicker must be the first child of the layout's root. It is final so the click
        // listener can read it.
        final NumberPicker sizePicker = (NumberPicker) selectSizeFrameLayout.getChildAt(0);

        // Sets the range of the numberpicker starting at 1
        sizePicker.setMaxValue(20);
        sizePicker.setMinValue(1);
        // Sets the value of the number picker to the size of the current net
        sizePicker.setValue(((NetEditorActivity) getActivity()).getSize());

        // Creates a builder and an alertDialog to attach the custom view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Sets the view to the custom dialog layout view
        builder.setView(selectSizeFrameLayout);
        // The message displayed above the dialog's content (picker with values from 1-20)
        builder.setMessage(R.string.select_size_message);
        // Sets up with buttons for actions such as setting the size and canceling
        builder.setPositiveButton(R.string.set_size, new DialogInterface.OnClickListener() {
            // setSize runs before resetNet, so the reset sees the newly chosen size.
            public void onClick(DialogInterface dialog, int id) {
                // Sets the size and clears the net
                ((NetEditorActivity) getActivity()).setSize(sizePicker.getValue());
                ((NetEditorActivity) getActivity()).resetNet();
                // Closes the dialog
                SelectSizeDialogFragment.this.dismiss();
            }
        });
        // Cancels the action and dismisses the dialog
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SelectSizeDialogFragment.this.dismiss();
            }
        });
        // Returns the alertdialog created using preset instructions
        return builder.create();
    }
}
