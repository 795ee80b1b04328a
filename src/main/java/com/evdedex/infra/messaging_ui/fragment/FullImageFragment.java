/*
 * Shows one local image file full screen inside a parent fragment, loading it with Picasso from a
 * path passed in through the arguments bundle. On create it takes the parent fragment as the
 * handler for file actions and as the container callbacks, using a no-op callbacks object when the
 * parent does not implement them. onResume turns the container's full-image mode on and onDestroy
 * turns it off. Long-pressing the image opens a context menu whose share and save items pass the
 * stored path to the parent. toggleFullScreen flips the window's immersive flags.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullImageFragment extends Fragment implements MenuItem.OnMenuItemClickListener {

    public static final String TAG = FullImageFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the path and onCreateView reads it back.
     */
    public static String KEY_IMAGE_URI_STRING = "imageUri";
    /**
     * Null until onCreateView runs. It is then read by the context menu, the Picasso load and the
     * share and save actions.
     */
    String mImageUriString;
    private ContextualItemAction mContextualItemAction;
    private ImageView mFullImageView;
    private NestedFragmentsContainerCallbacks mNestedFragmentsContainerCallbacks;

    /**
     * The path goes into the arguments bundle rather than a field, so the framework still has it
     * when it recreates the fragment.
     */
    public static FullImageFragment newInstance(String imgUri) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_URI_STRING, imgUri);
        FullImageFragment fullImageFragment = new FullImageFragment();
        fullImageFragment.setArguments(bundle);
        return fullImageFragment;
    }

    /**
     * Receives all resources to be used in this fragment
     */
    private void onFragmentCreated() {
        // The parent does the file actions whether or not it also takes the container callbacks.
        if (getParentFragment() instanceof ContextualItemAction) {
            mContextualItemAction = (ContextualItemAction) getParentFragment();
        }

        // The no-op fallback lets onResume and onDestroy call setFullImageMode without a null
        // check.
        if (getParentFragment() instanceof NestedFragmentsContainerCallbacks) {
            mNestedFragmentsContainerCallbacks = (NestedFragmentsContainerCallbacks) getParentFragment();
        } else {
            mNestedFragmentsContainerCallbacks = new NestedFragmentsContainerCallbacks.NullNestedFragmentsContainerCallbacks();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreated();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-read on every view creation, so a recreated view gets the same path back from the
        // arguments.
        mImageUriString = getArguments().getString(KEY_IMAGE_URI_STRING);
        return inflater.inflate(R.layout.lpmessaging_ui_fragment_full_image, container, false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onResume. Because the mode is cleared only here and not in onPause, it stays
        // on while the fragment is merely paused.
        mNestedFragmentsContainerCallbacks.setFullImageMode(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        // Returning true consumes the click. Returning false for any other item lets the normal
        // menu handling deal with it.
        if (item.getItemId() == R.id.context_menu_share) {
            // Share file
            mContextualItemAction.performFileAction(mImageUriString, ContextualItemAction.Action.SHARE);
            return true;
        } else if (item.getItemId() == R.id.context_menu_save) {
            // Save file
            mContextualItemAction.performSaveFile(mImageUriString);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mNestedFragmentsContainerCallbacks.setFullImageMode(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Hide keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        // getView() already holds the view passed in here, so its window token can be used to
        // dismiss the keyboard.
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);


        mFullImageView = (ImageView) view.findViewById(R.id.lpui_full_image_view);
        mFullImageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {


                MenuInflater menuInflater = getActivity().getMenuInflater();
                menuInflater.inflate(R.menu.lpmessaging_ui_item_copy_menu, menu);


                // With an empty or null path the items keep the visibility set in the menu
                // resource. Otherwise share and save are shown, wired to this fragment and copy is
                // hidden.
                if (!TextUtils.isEmpty(mImageUriString)) {

                    menu.findItem(R.id.context_menu_share).setVisible(true);
                    menu.findItem(R.id.context_menu_share).setOnMenuItemClickListener(FullImageFragment.this);

                    menu.findItem(R.id.context_menu_save).setVisible(true);
                    menu.findItem(R.id.context_menu_save).setOnMenuItemClickListener(FullImageFragment.this);

                    menu.findItem(R.id.context_menu_copy).setVisible(false);
                }
            }
        });


        if (mFullImageView != null) {

            LPMobileLog.d(TAG, "onViewCreated: ImageUriString: " + mImageUriString);

            // The path is wrapped in a File, so it must be a local file path. The progress bar
            // stays until onSuccess hides it. onError changes nothing, so after a failed load the
            // bar remains shown.
            Picasso.get()
                    .load(new File(mImageUriString))
                    .into(mFullImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                            // hide progress bar
                            View progressBar = view.findViewById(R.id.lpui_full_image_progress_bar);
                            progressBar.setVisibility(View.GONE);

                            // make image visible
                            View fullImageView = view.findViewById(R.id.lpui_full_image_view);
                            fullImageView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });

        }
        // Marking that this view is focused.
        view.requestFocus();


    }

    /**
     * Each call XORs the same flags, so two calls in a row restore the original visibility. For
     * example, if none of the three flags is set, the first call sets all three and the second
     * clears them.
     */
    public void toggleFullScreen() {

        // Toggle the nav bar and status bar
        int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        String msg;
        // Immersive sticky flag set means immersive mode is currently on
        if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) {
            msg = "Turning immersive mode mode off. ";
        } else {
            msg = "Turning immersive mode mode on.";
        }

        LPMobileLog.d(TAG, msg);
        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Each flag is toggled only on platform levels that define it, so older devices skip
            // the flags they cannot apply.
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }


        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Applies the combined flags to the decor view in one call.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    }
}
