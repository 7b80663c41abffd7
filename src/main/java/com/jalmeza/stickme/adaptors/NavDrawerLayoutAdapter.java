/*
 * Builds the navigation drawer's rows from a fixed list made in the constructor: a profile header,
 * item rows that switch the main activity's tab or show a page and then close the drawer, and a
 * divider. getItemViewType hands each row's type to RecyclerView, which inflates the matching
 * layout in onCreateViewHolder and binds fields by type in onBindViewHolder. mFocusedItem holds
 * the highlighted position, and a key listener set when the adapter is attached moves it with the
 * D-pad.
 */
package com.jalmeza.stickme.adaptors;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeza.stickme.R;
import com.jalmeza.stickme.activities.MainActivity;

import java.util.ArrayList;

/**
 * This class is {@link android.support.v7.widget.RecyclerView.Adapter} for Navigation Drawer
 */
public class NavDrawerLayoutAdapter extends RecyclerView.Adapter<NavDrawerLayoutAdapter.ViewHolder> {
    /**
     * Row types double as RecyclerView view types, so a holder is only reused for rows of the same
     * kind.
     */
    private static final int ROW_TYPE_HEADER = 0;
    private static final int ROW_TYPE_ITEM = 1;
    private static final int ROW_TYPE_DIVIDER = 2;

    private final MainActivity mActivity;

    /**
     * Position of the highlighted row; it starts at 0, the header, and only tryMoveSelection
     * changes it, keeping it within 0 to getItemCount() - 1.
     */
    private int mFocusedItem = 0;

    /**
     * Order here is display order; each entry's rowType picks its layout and which of its fields
     * are read.
     */
    final ArrayList<ViewData> viewData = new ArrayList();

    public NavDrawerLayoutAdapter(final MainActivity activity) {
        // The header fills name, profile image and email and leaves title, icon and listener as
        // null or -1; item rows fill the reverse set.
        viewData.add(new ViewData(ROW_TYPE_HEADER, "Sample User", R.drawable.deathwing,
                "sample.user@mail.example", null, -1, null));
        viewData.add(new ViewData(ROW_TYPE_ITEM, null, -1, null,
                "Send", R.drawable.ic_send, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActivity.setSlidingActionBarToPosition(MainActivity.MAIN_FRAGMENT_TAB_POSITION);
                mActivity.closeNavigationDrawer();
            }
        }));
        viewData.add(new ViewData(ROW_TYPE_ITEM, null, -1, null,
                "Sticker", R.drawable.ic_image, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActivity.setSlidingActionBarToPosition(MainActivity.STICKER_FRAGMENT_TAB_POSITION);
                mActivity.closeNavigationDrawer();
            }
        }));
        viewData.add(new ViewData(ROW_TYPE_DIVIDER, null, -1, null, null, -1, null));
        viewData.add(new ViewData(ROW_TYPE_ITEM, null, -1, null,
                "About Stick-Me", R.drawable.ic_home, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActivity.showAboutStickMe();
                mActivity.closeNavigationDrawer();
            }
        }));
        viewData.add(new ViewData(ROW_TYPE_ITEM, null, -1, null,
                "Contact & Support", R.drawable.ic_user, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActivity.showContactAndSupport();
                mActivity.closeNavigationDrawer();
            }
        }));

        // Assigned after the rows are built; their listeners read mActivity only when a row is
        // tapped, by which time it is set.
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is always one of the three row types, since getItemViewType returns a rowType
        // from viewData; each layout is inflated without attaching it, leaving RecyclerView to add
        // it.
        View itemView = null;
        if (ROW_TYPE_ITEM == viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_item_row, parent, false);
        } else if (viewType == ROW_TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_header, parent, false);
        } else if (viewType == ROW_TYPE_DIVIDER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_divider, parent, false);
        }

        // The holder looks up its child views once, by type, so binding needs no findViewById
        // calls.
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ViewData viewData = this.viewData.get(position);
        // Set for every row type, so a recycled holder drops a stale highlight when bound to a new
        // position.
        holder.holderView.setSelected(position == mFocusedItem);
        if (ROW_TYPE_ITEM == holder.rowType) {
            holder.textView.setText(viewData.title);
            holder.imageView.setImageResource(viewData.imageResourceId);
            // The listener is attached at bind time, so a recycled item holder takes on the action
            // of its new row.
            holder.holderView.setOnClickListener(viewData.onClickListener);
        } else if (holder.rowType == ROW_TYPE_HEADER) {
            holder.profileView.setImageResource(viewData.profileImageResourceId);
            holder.nameView.setText(viewData.name);
            holder.emailView.setText(viewData.email);
        }
    }

    @Override
    public int getItemCount() {
        return viewData.size();
    }

    @Override
    public int getItemViewType(int position) {
        ViewData viewData = this.viewData.get(position);
        return viewData.rowType;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The listener sits on the RecyclerView itself, so it only sees keys while the list has
        // focus. Only key-down of D-pad up or down is handled; returning false for anything else
        // lets the event go on to other handlers.
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return tryMoveSelection(lm, 1);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return tryMoveSelection(lm, -1);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Moves the highlight by direction (+1 or -1). With six rows and focus on the last (5),
     * pressing down tries 6, which fails the bound check, so nothing changes and false leaves the
     * key unconsumed.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        int tryFocusItem = mFocusedItem + direction;

        boolean process = false;

        // If still within valid bounds, move the selection, notify to redraw, and scroll
        if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
            // The old position is notified before mFocusedItem changes, so both rows are rebound
            // and onBindViewHolder clears one highlight and sets the other.
            notifyItemChanged(mFocusedItem);
            mFocusedItem = tryFocusItem;
            notifyItemChanged(mFocusedItem);
            lm.scrollToPosition(mFocusedItem);
            process = true;
        }

        return process;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View holderView;
        ImageView imageView;
        TextView textView;

        ImageView profileView;
        TextView nameView;
        TextView emailView;

        int rowType;

        public ViewHolder(View holderView, int rowType) {
            super(holderView);

            this.holderView = holderView;
            this.rowType = rowType;
            if (ROW_TYPE_ITEM == rowType) {
                textView = (TextView) itemView.findViewById(R.id.row_text);
                imageView = (ImageView) itemView.findViewById(R.id.row_icon);
            } else if (rowType == ROW_TYPE_HEADER) {
                nameView = (TextView) itemView.findViewById(R.id.name);
                emailView = (TextView) itemView.findViewById(R.id.email);
                profileView = (ImageView) itemView.findViewById(R.id.profile_view);
            }
        }
    }

    /**
     * Immutable record for one drawer row; fields that its rowType does not use hold null or -1.
     */
    private class ViewData {
        final int rowType;

        final String name;
        final int profileImageResourceId;
        final String email;

        final String title;
        final int imageResourceId;

        final View.OnClickListener onClickListener;

        ViewData(final int rowType, final String name, final int profileImageResourceId,
                 final String email, final String title, final int imageResourceId,
                 final View.OnClickListener onClickListener) {
            this.rowType = rowType;

            this.name = name;
            this.profileImageResourceId = profileImageResourceId;
            this.email = email;

            this.title = title;
            this.imageResourceId = imageResourceId;
            this.onClickListener = onClickListener;
        }
    }

}
