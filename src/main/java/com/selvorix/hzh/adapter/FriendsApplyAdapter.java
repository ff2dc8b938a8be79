/*
 * Shows incoming friend requests, each with a name, phone, avatar and buttons whose look depends
 * on the request type. Rows of type "2" and "3" show a fixed added or ignored label. Rows of type
 * "1" offer agree and ignore buttons, which call Global.addFriendAgree or Global.userIgnore with
 * the request's fid. The adapter never edits its own list after a reply. It shows the server's msg
 * and calls the owner's onItemChanged, which leaves the reload to the owner.
 */
package com.selvorix.hzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mic.etoast2.Toast;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Friend;
import com.selvorix.hzh.ui.CircleUserImageView;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsApplyAdapter extends BaseAdapter {
    private ArrayList<Friend> list;
    private Context context;
    /**
     * Resolves to the nested OnItemChangedListener below, not the package-level interface of the
     * same name, because a member type shadows it inside this class.
     */
    private OnItemChangedListener onItemChangedListener;

    /**
     * The list is kept by reference, and a null one becomes an empty list, so getCount starts at
     * 0.
     */
    public FriendsApplyAdapter(Context context, ArrayList<Friend> list, OnItemChangedListener onItemChangedListener) {
        if (list == null) {
            this.list = new ArrayList<Friend>();
        } else {
            this.list = list;
        }
        this.context = context;
        this.onItemChangedListener = onItemChangedListener;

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
        // Child views are found once per inflated row and stored in the tag; recycled rows skip
        // the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_friendapply, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.phone);
            holder.tvAdd = (TextView) convertView.findViewById(R.id.addF);
            holder.tvIgnore = (TextView) convertView.findViewById(R.id.unaddF);
            holder.ivIcon = (CircleUserImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Friend friend = list.get(position);
        holder.tvName.setText(friend.getMemname());
        holder.tvPhone.setText(friend.getPhone());
        holder.ivIcon.setImageUrl4(friend.getImgurl());
        // Each branch resets text, colour and background because rows are recycled. A row reused
        // from a pending request drops the agree listener that the "1" branch set.
        if (friend.getType().equals("2")) {
            holder.tvAdd.setText("已添加");
            holder.tvAdd.setOnClickListener(null);

            holder.tvAdd.setTextColor(context.getResources().getColor(R.color.app_color));
            holder.tvAdd.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvIgnore.setVisibility(View.GONE);
        } else if (friend.getType().equals("3")) {
            holder.tvAdd.setText("已忽略");
            holder.tvAdd.setOnClickListener(null);
            holder.tvAdd.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvAdd.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvIgnore.setVisibility(View.GONE);
        } else if (friend.getType().equals("1")) {
            // getType is compared with equals, so it must be non-null. A type other than "1", "2"
            // or "3" matches no branch, and the buttons keep whatever the row showed last.
            holder.tvIgnore.setVisibility(View.VISIBLE);
            holder.tvAdd.setText(" 同意 ");
            holder.tvAdd.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvAdd.setBackgroundResource(R.drawable.btn_login);
            // Listeners are built on each bind, so every click sends the fid of the request now
            // shown in this row.
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.addFriendAgree(context, true, friend.getFid(), new MStringCallback() {
                        @Override
                        public JSONObject parseNetworkResponse(Response response, int id) {
                            return null;
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            // The reply's msg field supplies the toast. If that field is absent,
                            // getString throws JSONException, which is caught and printed;
                            // onItemChanged is then skipped, so the owner does not refresh.
                            try {
                                String result_msg = response.getString("msg");
                                Toast.makeText(context, result_msg, 2000).show();
                                onItemChangedListener.onItemChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Ignore mirrors agree: it sends the same fid, shows the same msg toast and makes the
            // same owner callback after a reply, so both buttons lead into one refresh path.
            holder.tvIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.userIgnore(context, true, friend.getFid(), new MStringCallback() {
                        @Override
                        public JSONObject parseNetworkResponse(Response response, int id) {
                            return null;
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            try {
                                String result_msg = response.getString("msg");
                                Toast.makeText(context, result_msg, 2000).show();
                                onItemChangedListener.onItemChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName, tvPhone, tvAdd, tvIgnore;
        CircleUserImageView ivIcon;
    }

    /**
     * A single callback that the owner implements to reload the request list after an agree or
     * ignore reply.
     */
    public interface OnItemChangedListener {
        void onItemChanged();
    }
}
