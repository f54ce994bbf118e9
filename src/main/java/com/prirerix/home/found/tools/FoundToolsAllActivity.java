/*
 * Shows all tools in a four-column grid under group headers and lets the user edit and reorder
 * their own tools. getData fetches the tool configuration and flattens each group into toolList as
 * a header followed by its children. It also collects the ids of the type-0 group into
 * mListToolsId. While editing, the adapter keeps mListToolsId in step through onSave, onRemove and
 * onMove. Leaving edit mode sends those ids to the server with saveTags, which broadcasts
 * UPDATE_HOME_TOOL on success.
 */
package com.prirerix.home.found.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FoundToolsAllActivity extends BaseActivity implements View.OnClickListener, FoundToolsAllAdapter.RecordToolInterface {

    private RecyclerView mRecyclerView;
    private TextView txtRight;
    /**
     * Mixed list of GroupItemTypeBean headers and FoundToolChild entries; the adapter receives
     * this same list, so appending to it and calling notifyDataSetChanged refreshes the grid.
     */
    private ArrayList<Object> toolList = new ArrayList<>();
    private FoundToolsAllAdapter foundAdapter;
    private GridLayoutManager gridManager;
    private ItemTouchHelper touchHelper;
    private ErrorPagerView mError_page_ll;
    /**
     * Ordered ids of the user's own tools; this order is what saveTags sends.
     */
    private ArrayList<String> mListToolsId;
    /**
     * Filled from the launching intent in initView; null if the extra was not supplied.
     */
    private String source_from;

    public static void startFoundToolsActivity(Context context, String source_from) {
        Intent intent = new Intent(context, FoundToolsAllActivity.class);
        intent.putExtra("source_from", source_from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_tools_activity);

        // Must exist before getData runs, since the response handler and the adapter callbacks
        // write into it.
        mListToolsId = new ArrayList<>();
        initView();
        // initView has already read source_from from the intent, so it has to run before this
        // request is built.
        getData(source_from);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToolCollecteData.collectStringData(FoundToolsAllActivity.this, "21569");
    }

    private void initView() {

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("工具");
        txtRight = getTitleHeaderBar().showRightText("管理");
        source_from = getIntent().getStringExtra("source_from");
        txtRight.setOnClickListener(this);
        // Stays hidden until getData finds at least one own tool.
        txtRight.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        gridManager = new GridLayoutManager(this, 4);
        foundAdapter = new FoundToolsAllAdapter(this, toolList, this);
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setAdapter(foundAdapter);
        // The callback works on the adapter, but drags begin only through the explicit startDrag
        // call in the long-click handler below.
        touchHelper = new ItemTouchHelper(new MoveItemTouchCallBack(foundAdapter));
        touchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setItemAnimator(new RecylerViewItemAnimator());

        // group headers (view type 0) span the whole row
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (foundAdapter.getItemViewType(position) == 0) {
                    return gridManager.getSpanCount();
                }
                return 1;

            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                // Only tool cells get spacing (15dp left, right and bottom, 5dp top); header rows
                // keep zero offsets.
                if (viewHolder instanceof FoundToolsAllAdapter.FoundToolsItemHolder) {
                    outRect.right = LocalDisplay.dp2px(15);
                    outRect.top = LocalDisplay.dp2px(5);
                    outRect.left = LocalDisplay.dp2px(15);
                    outRect.bottom = LocalDisplay.dp2px(15);
                }
            }
        });

        mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getData(source_from);
            }
        });


        // only the user's own tools can be dragged, and only in edit mode
        mRecyclerView.addOnItemTouchListener(new OnRecyclervViewItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // getAdapterPosition returns -1 when the holder has no current adapter position,
                // so the check skips such holders.
                int postion = vh.getAdapterPosition();
                if (postion >= 0) {

                    Object object = foundAdapter.getItem(postion);
                    // Header entries are not FoundToolChild, so long-pressing a header never
                    // starts a drag.
                    if (object instanceof FoundTool.FoundToolChild) {
                        FoundTool.FoundToolChild nowItem = (FoundTool.FoundToolChild) object;
                        if (foundAdapter.isEdit() && nowItem.isMyItem) {
                            touchHelper.startDrag(vh);
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Each click flips edit mode and then reads the new state, so the not-editing branch means
        // the user just finished editing.
        if (v == txtRight) {

            ToolCollecteData.collectStringData(FoundToolsAllActivity.this, "21610");
            if (foundAdapter != null) {
                foundAdapter.setEdit(!foundAdapter.isEdit());
                if (!foundAdapter.isEdit()) {
                    txtRight.setText("管理");
                    // ArrayList.toString joins ids as "[3, 7, 12]"; stripping the brackets sends
                    // "3, 7, 12", with a space after each comma.
                    saveTags(mListToolsId.toString().replace("[", "").replace("]", ""));
                } else {
                    txtRight.setText("完成");
                }
            }
        }
    }


    private void getData(String source_from) {

        OkGo.get(BaseDefine.host + "/preg/tags/getToolList")
                .params("source_from", source_from)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoadingDialog();
                        try {
                            LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                            // Only ret "0" with non-null data counts as success; any other reply
                            // shows the network error page.
                            if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {

                                // The result was requested as JSONObject.class, so data is cast to
                                // it before reading the tool_config array.
                                ArrayList<FoundTool> list = FoundTool.paseJsonBean(((JSONObject) lmbRequestResult.data).optJSONArray("tool_config"));

                                if (list != null && list.size() > 0) {
                                    int size = list.size();
                                    for (int i = 0; i < size; i++) {
                                        // The header is added even for a group with no items, so
                                        // empty groups still show a title row.
                                        toolList.add(list.get(i).groupItemTypeBean);
                                        // a group without items has no child list
                                        if (list.get(i).list == null) {
                                            continue;
                                        }
                                        // Own-tool ids are collected in the order the server lists
                                        // them.
                                        if (list.get(i).groupItemTypeBean.type == 0) {

                                            for (FoundTool.FoundToolChild child : list.get(i).list) {
                                                mListToolsId.add(child.id);
                                            }

                                        }

                                        // Once any own ids exist, each child is disabled if its id
                                        // is already an own tool and enabled otherwise. For
                                        // example, own ids [a, b] and a later group with a and c
                                        // give a false and c true. Groups handled before any own
                                        // ids exist skip this and keep the default false.
                                        if (mListToolsId.size() > 0 && list.get(i).list.size() > 0) {
                                            ArrayList<FoundTool.FoundToolChild> listChild = list.get(i).list;
                                            int listSize = listChild.size();
                                            for (int k = 0; k < listSize; k++) {

                                                if (mListToolsId.contains(listChild.get(k).id)) {
                                                    listChild.get(k).isEnable = false;
                                                } else {
                                                    listChild.get(k).isEnable = true;
                                                }

                                            }
                                            toolList.addAll(listChild);
                                        } else {
                                            toolList.addAll(list.get(i).list);
                                        }

                                    }

                                    // The value is the own-tool count plus one. When the type-0
                                    // group comes first, this is the position just past it: header
                                    // at 0, three tools at 1 to 3, value 4.
                                    foundAdapter.setMainIndexData(mListToolsId.size() + 1);
                                    foundAdapter.notifyDataSetChanged();
                                    // Manage is offered only when there is at least one own tool
                                    // to edit.
                                    if (mListToolsId.size() > 0) {
                                        txtRight.setVisibility(View.VISIBLE);
                                    } else {
                                        txtRight.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A null or empty parse result, including a parse failure,
                                    // shows the no-content page.
                                    mError_page_ll.showNoContentError("暂无数据");
                                }
                            } else {
                                mError_page_ll.showNotNetWorkError();
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response shows the same page as a
                            // failed request.
                            mError_page_ll.showNotNetWorkError();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                        mError_page_ll.showNotNetWorkError();
                    }
                });
    }

    /**
     * The caller gets no result back, and errors are not shown to the user; only success triggers
     * the broadcast.
     */
    private void saveTags(String tool_ids) {
        OkGo.get(BaseDefine.host + "/preg/tags/customToolSave")
                .params("tool_ids", tool_ids)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Sends an empty-payload UPDATE_HOME_TOOL event so other observers can
                        // reload their tool lists.
                        CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_TOOL, null);

                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public void onSave(String id) {


        // New ids go to the end, and a duplicate id is ignored, so each id appears at most once.
        if (!mListToolsId.contains(id)) {
            mListToolsId.add(id);
        }

    }

    @Override
    public void onRemove(String id) {
        // Because the argument is a String, this is remove(Object), which drops the first equal
        // id; an absent id leaves the list unchanged.
        mListToolsId.remove(id);

    }

    @Override
    public void onMove(ArrayList<String> listId) {

        // An empty list is ignored so a move report cannot wipe the saved order; otherwise the
        // adapter's order replaces it completely.
        if (listId.size() > 0) {
            mListToolsId.clear();
            mListToolsId.addAll(listId);
        }
    }
}
