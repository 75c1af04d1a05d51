/*
 * Builds one shared empty-state view from a layout and attaches it as the empty view of the single
 * list or grid widget given to the constructor. Each constructor stores its widget and inflates
 * the layout. The setters then pick text, image or both and hand that same view to the widget.
 * Pull-to-refresh widgets take the view directly, while a plain ListView or GridView first has it
 * added under its own parent. Clicks on the layout's root go to an optional listener that can be
 * set at any time.
 */
package com.lanmerio.adviser.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.lanmerio.adviser.R;

public class ListViewEmptyUtils {

	private ImageView ivEmpty;
	private TextView tvEmpty;
	private RelativeLayout rlRoot;
	private View emptyView;
	private Context context;
	private PullToRefreshListView pullList;
	private PullToRefreshGridView pullGridList;
	private ListView listView;
	private GridView gridView;
    private PullToRefreshSwipeListView pullToRefreshSwipeListView;
	/**
	 * May stay null; it is read only when a click happens, so it can be set before or after any
	 * setter.
	 */
	private OnClickListener listener;
	
	public interface OnClickListener {
		void onClick(View v);
	}
	
	/**
	 * Each constructor fills exactly one of the five target fields and leaves the rest null. The
	 * instanceof chains in the setters rely on this: instanceof on a null field is false, so only
	 * the stored widget's branch runs.
	 */
	public ListViewEmptyUtils(Context context, PullToRefreshGridView pullList) {
		super();
		this.context = context;
		this.pullGridList = pullList;
		initEmptyView();
	}
	
	public ListViewEmptyUtils(Context context, PullToRefreshListView pullList) {
		super();
		this.context = context;
		this.pullList = pullList;
		initEmptyView();
	}

    public ListViewEmptyUtils(Context context, PullToRefreshSwipeListView pullList) {
        super();
        this.context = context;
        this.pullToRefreshSwipeListView = pullList;
        initEmptyView();
    }
	
	public ListViewEmptyUtils(Context context, ListView listView) {
		super();
		this.context = context;
		this.listView = listView;
		initEmptyView();
	}
	
	public ListViewEmptyUtils(Context context, GridView gridView) {
		super();
		this.context = context;
		this.gridView = gridView;
		initEmptyView();
	}
	
	private void initEmptyView() {
		// Inflated with no parent, so the view belongs to nothing until a target widget or
		// addEmptyView attaches it.
		emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
		tvEmpty = (TextView)emptyView.findViewById(R.id.tv_empty_view);
		ivEmpty = (ImageView)emptyView.findViewById(R.id.iv_empty_view);
		rlRoot = (RelativeLayout)emptyView.findViewById(R.id.rl_root);
		// The root fills the click area, and the wrapper looks up the listener at click time, so a
		// later setOnClickListener call still takes effect.
		rlRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
	
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Shows text only: passing 0 to setBackgroundResource removes any background from the text,
	 * and the image is hidden.
	 */
	public void setEmptyText(String emptyText) {
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(emptyText);
		tvEmpty.setBackgroundResource(0);
		ivEmpty.setVisibility(View.GONE);
		if(pullList instanceof PullToRefreshListView) {
			pullList.setEmptyView(emptyView);
		}else if(pullGridList instanceof PullToRefreshGridView) {
			pullGridList.setEmptyView(emptyView);
		}else if(pullToRefreshSwipeListView instanceof PullToRefreshSwipeListView) {
			pullToRefreshSwipeListView.setEmptyView(emptyView);
		}else if(listView instanceof ListView) {
			addEmptyView();
			listView.setEmptyView(emptyView);
		}else if(gridView instanceof GridView) {
			addEmptyView();
			gridView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Same as the String version, but resolves the text from a string resource id.
	 */
	public void setEmptyText(int strId) {
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(strId);
		tvEmpty.setBackgroundResource(0);
		ivEmpty.setVisibility(View.GONE);
		if(pullList instanceof PullToRefreshListView) {
			pullList.setEmptyView(emptyView);
		}else if(pullGridList instanceof PullToRefreshGridView) {
			pullGridList.setEmptyView(emptyView);
		}else if(pullToRefreshSwipeListView instanceof PullToRefreshSwipeListView) {
			pullToRefreshSwipeListView.setEmptyView(emptyView);
		}else if(listView instanceof ListView) {
			addEmptyView();
			listView.setEmptyView(emptyView);
		}else if(gridView instanceof GridView) {
			addEmptyView();
			gridView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Shows the image only; the hidden text keeps whatever text and background it had before.
	 */
	public void setEmptyImage(int imgId) {
		tvEmpty.setVisibility(View.GONE);
		ivEmpty.setVisibility(View.VISIBLE);
		ivEmpty.setImageResource(imgId);
		// The pull-to-refresh checks come in a different order here, but the outcome is the same
		// because only one target field is ever non-null.
		if(pullList instanceof PullToRefreshListView) {
			pullList.setEmptyView(emptyView);
		}else if(pullToRefreshSwipeListView instanceof PullToRefreshSwipeListView) {
			pullToRefreshSwipeListView.setEmptyView(emptyView);
		}else if(pullGridList instanceof PullToRefreshGridView) {
			pullGridList.setEmptyView(emptyView);
		}else if(listView instanceof ListView) {
			addEmptyView();
			listView.setEmptyView(emptyView);
		}else if(gridView instanceof GridView) {
			addEmptyView();
			gridView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Shows both text and image, with the text background cleared as in setEmptyText.
	 */
	public void setEmptyTextAndImage(String emptyText, int imgId) {
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(emptyText);
		tvEmpty.setBackgroundResource(0);
		ivEmpty.setVisibility(View.VISIBLE);
		ivEmpty.setImageResource(imgId);
		if(pullList instanceof PullToRefreshListView) {
			pullList.setEmptyView(emptyView);
		}else if(pullGridList instanceof PullToRefreshGridView) {
			pullGridList.setEmptyView(emptyView);
		}else if(pullToRefreshSwipeListView instanceof PullToRefreshSwipeListView) {
			pullToRefreshSwipeListView.setEmptyView(emptyView);
		}else if(listView instanceof ListView) {
			addEmptyView();
			listView.setEmptyView(emptyView);
		}else if(gridView instanceof GridView) {
			addEmptyView();
			gridView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Resource-id variant of the method above; it dispatches to the target the same way.
	 */
	public void setEmptyTextAndImage(int emptyTextId, int imgId) {
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(emptyTextId);
		tvEmpty.setBackgroundResource(0);
		ivEmpty.setVisibility(View.VISIBLE);
		ivEmpty.setImageResource(imgId);
		if(pullList instanceof PullToRefreshListView) {
			pullList.setEmptyView(emptyView);
		}else if(pullToRefreshSwipeListView instanceof PullToRefreshSwipeListView) {
			pullToRefreshSwipeListView.setEmptyView(emptyView);
		}else if(pullGridList instanceof PullToRefreshGridView) {
			pullGridList.setEmptyView(emptyView);
		}else if(listView instanceof ListView) {
			addEmptyView();
			listView.setEmptyView(emptyView);
		}else if(gridView instanceof GridView) {
			addEmptyView();
			gridView.setEmptyView(emptyView);
		}
	}
	
	// Plain ListView/GridView: the empty view has to be attached to the list's parent to be shown
	private void addEmptyView() {
		// A View can have only one parent, and addView on a view that already has one throws
		// IllegalStateException. Detaching first means calling the setters twice removes the view
		// and adds it again, instead of failing.
		if(emptyView != null) {
			ViewParent emptyViewParent = emptyView.getParent();
			if(emptyViewParent != null && emptyViewParent instanceof ViewGroup) {
				((ViewGroup) emptyViewParent).removeView(emptyView);
			}
			// The list must already sit inside a ViewGroup, because its parent is cast and
			// receives the view with default layout params.
			if(listView instanceof ListView) {
				((ViewGroup) listView.getParent()).addView(emptyView);
			}else if(gridView instanceof GridView) {
				((ViewGroup) gridView.getParent()).addView(emptyView);
			}
		}
	}
	
	/**
	 * Returns the same inflated instance the setters attach, so callers can adjust it further.
	 */
	public View getEmptyView() {
		return emptyView;
	}
}
