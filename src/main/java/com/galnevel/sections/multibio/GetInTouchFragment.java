/*
 * Lists the contact entries of the activity's team member, each row showing the key, the value and
 * an optional image. Tapping a row launches a dial, view or mailto intent chosen by the entry's
 * type. The adapter copies the contacts once when onCreateView builds it.
 */
package com.galnevel.sections.multibio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.MultibioContact;

import java.util.ArrayList;

public class GetInTouchFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.get_in_touch_layout, null);
        ListView listView = (ListView) root.findViewById(R.id.get_in_touch_list);

        listView.setAdapter(new LinkAdapter());
        return root;
    }

    class LinkAdapter extends BaseAdapter {
        /**
         * Filled once in the constructor, so later changes to the team member's contacts do not
         * show; it stays empty when the member has none.
         */
        ArrayList<MultibioContact> multibioContacts = new ArrayList<>();

        public LinkAdapter() {
            super();

            // Needs mActivity to be set already, which holds here because the adapter is built in
            // onCreateView.
            ArrayList<MultibioContact> contacts = mActivity.getTeamMember().getMultiBioContacts();

            if (contacts != null) {
                multibioContacts.addAll(contacts);
            }
        }

        @Override
        public int getCount() {
            return multibioContacts.size();
        }

        @Override
        public MultibioContact getItem(int position) {
            return multibioContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                // Inflating against the parent without attaching keeps the row's layout_
                // attributes.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_get_in_touch_list_single_item, parent, false);
            }

            ImageView icon = (ImageView) convertView.findViewById(com.hbb20.R.id.icon);
            TextView title = (TextView) convertView.findViewById(R.id.tv_name);
            title.setText(getItem(position).getKey());
            TextView description = (TextView) convertView.findViewById(R.id.tv_description);
            description.setText(getItem(position).getValue());

            final MultibioContact multibioContact = getItem(position);

            // The text "null" is treated the same as a missing image, so such rows get no load.
            if (multibioContact.getImg() != null && !multibioContact.getImg().equalsIgnoreCase("null")) {
                String url = "" + multibioContact.getImg();

                Glide.with(GetInTouchFragment.this).load(url).apply
                       (new RequestOptions().error(R.drawable.no_img_large)
                               .diskCacheStrategy(DiskCacheStrategy.ALL)).into(icon);

            } else {
                // Clears any pending load and the image left on a recycled row, so a row does not
                // show another contact's icon.
                Glide.with(GetInTouchFragment.this).clear(icon);
            }

            // Type 1 dials a number, 2 opens a link, 3 writes an e-mail
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = multibioContact.getType();
                    String value = multibioContact.getValue();
                    Intent intent = null;
                    switch (type) {
                        case 1:
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                            break;
                        case 3:
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + value));
                            break;
                        // Any other type leaves intent null, so the tap does nothing.
                        default:
                    }
                    if (intent != null) {
                        // resolveActivity returns null when no installed app handles the intent;
                        // checking first shows a toast instead of startActivity failing.
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "No Application to handle this content", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // The separator is hidden only on the last row and set visible on the others, because
            // a recycled row may carry either state. For example, with 3 contacts only position 2
            // hides it.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.seperator).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
            }

            return convertView;
        }


    }
}
