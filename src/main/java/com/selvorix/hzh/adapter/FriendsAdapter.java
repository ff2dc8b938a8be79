/*
 * Lists friends with a name, contribution value, avatar and status marker, and gives each row a
 * delete button that removes the friend on the server. A tap on delete opens a confirmation
 * dialog, and Global.delFriend is called only after the user confirms. Only the request's success
 * callback removes the friend from the shared list, refreshes the adapter and calls turnToNormal
 * on the XSwipeListView passed in. The list is kept by reference, and a null one is replaced by an
 * empty list, so the owner and this adapter see the same rows.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mic.etoast2.Toast;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Friend;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.hzh.ui.ConfirmDialog;
import com.selvorix.hzh.ui.MDialogListener;
import com.selvorix.hzh.ui.XSwipeListView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FriendsAdapter extends BaseAdapter {
    private ArrayList<Friend> list;
    private Context context;
    /**
     * The list view that owns these rows; it is used only after a successful delete, to call
     * turnToNormal.
     */
    private XSwipeListView lv;

    public FriendsAdapter(Context context, ArrayList<Friend> list, XSwipeListView lv) {
        if (list == null) {
            this.list = new ArrayList<Friend>();
        } else {
            this.list = list;
        }
        this.lv = lv;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child lookups are inflated and cached once per row; recycled rows reuse the ViewHolder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_friend, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv);
            holder.ivIcon = (CircleUserImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.delete);
            holder.tvTop = (TextView) convertView.findViewById(R.id.tv_top);
            holder.ivTop = (ImageView) convertView.findViewById(R.id.iv_top);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Friend friend = list.get(position);
        holder.tvName.setText(friend.getMemname());
        holder.tvNum.setText(friend.getContribution());
        holder.ivIcon.setImageUrl4(friend.getImgurl());

        // Only status "1" shows the marker image. Every other value hides it, which also clears a
        // marker left by a recycled row. getStatus must be non-null.
        if (friend.getStatus().equals("1")) {
            holder.ivStatus.setVisibility(View.VISIBLE);
        } else {
            holder.ivStatus.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row's delete button captures the
        // friend now at this position rather than the one the row showed before.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(context, "确定删除？", new MDialogListener() {
                    @Override
                    public void onYes() {
                        Global.delFriend(context, friend.getFriendId(), new MStringCallback() {
                            @Override
                            public JSONObject parseNetworkResponse(Response response, int id) {
                                return null;
                            }

                            // A failed request leaves the list and the view as they were.
                            @Override
                            public void onError(Call call, Response response, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(JSONObject response, int id) {
                                // Removes the friend bound to the row, wherever it now stands.
                                list.remove(friend);
                                Toast.makeText(context, "删除成功", 2000).show();
                                FriendsAdapter.this.notifyDataSetChanged();
                                lv.turnToNormal();

                            }
                        });
                    }

                    @Override
                    public void onNO() {

                    }
                }).show();


            }
        });

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName, tvNum;
        TextView tvDelete, tvTop;
        ImageView ivStatus;
        CircleUserImageView ivIcon;
        ImageView ivTop;
    }
}
