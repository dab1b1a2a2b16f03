/*
 * A dialog fragment that lets the user pick one of six map looks, each a pair of Google Map type
 * and a SettingsUtils style setting. A caller builds it through newInstance with a vertical screen
 * position, and onCreate reads that position back and takes the target fragment as the listener.
 * onCreateDialog inflates the layout and wires its listeners by calling onViewCreated itself;
 * onCreateView then moves the window near that position and returns the same stored view. A choice
 * is saved through SettingsUtils, the resulting style options are read back and handed to the
 * listener, and the dialog closes.
 */
package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;
import com.norvitia.fitness.utils.SettingsUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;

/**
 * Pop up Dialog for choosing custom styles of the Google Map.
 */

public class MapStylesSelectionDialog extends DialogFragment {
    /**
     * Taken from the target fragment in onCreate; selectMapStyle passes it the chosen map type and
     * style options.
     */
    private OnUpdateMapStyleListener callback;
    /**
     * Set by onCreateDialogView so that onCreateView can return the same view that the dialog was
     * built with.
     */
    View view;
    /**
     * Vertical pixel position from the arguments; setDialogPosition places the window's top edge
     * 40dp above it.
     */
    private int sourceY;

    public interface OnUpdateMapStyleListener{
        void onUpdateMapStyle(int type, MapStyleOptions stylePrefs);
    }

    /**
     * The position goes into the arguments bundle rather than a field, so it is still there when
     * the fragment is recreated.
     */
    public static MapStylesSelectionDialog newInstance(int sourceY) {
        MapStylesSelectionDialog fragment = new MapStylesSelectionDialog();
        Bundle args = new Bundle();
        args.putInt("sourceY", sourceY);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceY = getArguments().getInt("sourceY");
        try {
            // Instantiate the OnUpdateMapStyleListener so we can send events to the host
            callback = (OnUpdateMapStyleListener) getTargetFragment();
        } catch (Exception e) {
            Log.e("EXCEPTION", "Calling Fragment must implement OnUpdateMapStyleListener");
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Besides returning the view, this stores it in the field that onCreateView later reads.
        view = inflater.inflate(R.layout.map_style_selection_dialog, container);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // This local shadows the field, but both point to the same inflated view because
        // onCreateDialogView assigns the field.
        View view = onCreateDialogView(getActivity().getLayoutInflater(), null, null);
        // Called by hand because the AlertDialog hosts this view, so the close button and the
        // tiles must have their listeners before the dialog is shown.
        onViewCreated(view, null);
        builder.setView(view);

        return builder.create();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.map_style_selection_dialog_close_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                    }
                });

        // Each of the six tiles is an included layout with the same image and text ids, so each
        // lookup is scoped to its own tile.
        LinearLayout ml = view.findViewById(R.id.map_type_selection_type_1);
        ImageView iv = ml.findViewById(R.id.include_map_type_img);
        iv.setImageResource(R.drawable.map_type_default);
        TextView tv = ml.findViewById(R.id.include_map_type_text);
        tv.setText(R.string.default_map_type);
        ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMapStyle(GoogleMap.MAP_TYPE_NORMAL, SettingsUtils.MAP_STYLE_NORMAL);
            }
        });

        ml = view.findViewById(R.id.map_type_selection_type_2);
        iv = ml.findViewById(R.id.include_map_type_img);
        iv.setImageResource(R.drawable.map_type_satellite);
        tv = ml.findViewById(R.id.include_map_type_text);
        tv.setText(getString(R.string.map_type_satellite));
        ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMapStyle(GoogleMap.MAP_TYPE_SATELLITE, SettingsUtils.MAP_STYLE_NORMAL);
            }
        });

        ml = view.findViewById(R.id.map_type_selection_type_3);
        iv = ml.findViewById(R.id.include_map_type_img);
        iv.setImageResource(R.drawable.map_type_hybrid);
        tv = ml.findViewById(R.id.include_map_type_text);
        tv.setText(getString(R.string.map_type_hybrid));
        ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMapStyle(GoogleMap.MAP_TYPE_HYBRID, SettingsUtils.MAP_STYLE_NORMAL);
            }
        });

        ml = view.findViewById(R.id.map_type_selection_type_4);
        iv = ml.findViewById(R.id.include_map_type_img);
        iv.setImageResource(R.drawable.map_type_terrain);
        tv = ml.findViewById(R.id.include_map_type_text);
        tv.setText(getString(R.string.map_type_terrain));
        ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMapStyle(GoogleMap.MAP_TYPE_TERRAIN, SettingsUtils.MAP_STYLE_NORMAL);
            }
        });

        ml = view.findViewById(R.id.map_type_selection_type_5);
        iv = ml.findViewById(R.id.include_map_type_img);
        iv.setImageResource(R.drawable.map_type_night);
        tv = ml.findViewById(R.id.include_map_type_text);
        tv.setText(getString(R.string.map_type_night));
        ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Night and aubergine keep the normal map type and differ only in the style
                // setting; the other four tiles pair their own map type with MAP_STYLE_NORMAL.
                selectMapStyle(GoogleMap.MAP_TYPE_NORMAL, SettingsUtils.MAP_STYLE_NIGHT);
            }
        });

        ml = view.findViewById(R.id.map_type_selection_type_6);
        iv = ml.findViewById(R.id.include_map_type_img);
        iv.setImageResource(R.drawable.map_type_aubergine);
        tv = ml.findViewById(R.id.include_map_type_text);
        tv.setText(getString(R.string.map_type_aubergine));
        ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMapStyle(GoogleMap.MAP_TYPE_NORMAL, SettingsUtils.MAP_STYLE_AUBERGINE);
            }
        });
    }

    /**
     * Both settings are saved before getMapStyle runs, so the options read back match the choice
     * just made and the listener sees what is persisted.
     */
    public void selectMapStyle(int type, int setting){
        SettingsUtils.setMapType(getContext(), type);
        SettingsUtils.setMapStylePrefs(getContext(), setting);
        MapStyleOptions styleOptions = SettingsUtils.getMapStyle(getContext());

        // notify the target fragment to update the map style
        callback.onUpdateMapStyle(type, styleOptions);
        // dismiss this dialog
        getDialog().dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Lighter than the default dim, so the map behind stays visible while the user picks a
        // style.
        windowParams.dimAmount = 0.20f;
        window.setAttributes(windowParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after DialogFragment has created the dialog, so getDialog() already returns the
        // window that needs to be moved.
        setDialogPosition();
        return view;
    }

    private void setDialogPosition(){
        Window window = getDialog().getWindow();
        // With TOP gravity, the y value set below is an offset measured down from the top of the
        // screen.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, with sourceY 500 and a density of 2, 40dp is 80px, so the window sits at y
        // 420.
        layoutParams.y = sourceY - dpToPx(40f);
        window.setAttributes(layoutParams);
    }

    public int dpToPx(float dp) {
        // The cast truncates toward zero; for example, 40dp at a density of 2.75 gives exactly
        // 110px, and at 1.33 it gives 53px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getActivity().getResources().getDisplayMetrics());
    }
}
