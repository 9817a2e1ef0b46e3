/*
 * Binds a list of image files to RecyclerView rows, each showing the file name, a Glide thumbnail,
 * the last-modified time and a two-entry action spinner. One ArrayAdapter of share and delete
 * labels is built in the constructor and shared by every row. Tapping a row opens ShareActivity
 * with the file's absolute path. Choosing share hands that path to CommonUtil.shareImage, while
 * delete removes the file from disk, then from the backing list, and tells the RecyclerView which
 * row went.
 */
package com.evnetor.backgrounderaser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.evnetor.backgrounderaser.base.BaseRecyclerViewAdapter;
import com.evnetor.backgrounderaser.customview.NoDefaultSpinner;
import com.evnetor.backgrounderaser.util.CommonUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

public class FileAdapter extends BaseRecyclerViewAdapter<File> {
    /**
     * Shared by all holders; entry 0 is share and entry 1 is delete, matching the switch in
     * setData.
     */
    private ArrayAdapter<String> adapter;

    public FileAdapter(Context context, List<File> items) {
        super(context, items);
        // Trailing spaces are part of each label and show up in the spinner text.
        String[] array = new String[]{context.getString(R.string.share) + "            ",
                context.getString(R.string.delete) + "            ",};
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item
                , array);
        adapter.setDropDownViewResource(R.layout.item_spinner);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_file;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends BaseRecyclerViewAdapter<File>.BaseViewHolder {

        ImageView imageView;
        TextView tvName, tvDate;
        NoDefaultSpinner spinner;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
            spinner = itemView.findViewById(R.id.spnOption);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShareActivity.class);
                    // The position is read at click time, not bound once, so after earlier rows
                    // are deleted the tap still resolves to the file now shown in this row.
                    intent.putExtra("path", getItem(getLayoutPosition()).getAbsolutePath());
                    intent.putExtra("showTbg", true);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void setData(final File data) {
            tvName.setText(FileUtils.getFileName(data));
            Glide.with(context).load(data).into(imageView);
            long lastTime = FileUtils.getFileLastModified(data);
            tvDate.setText(convertLongToDateString(lastTime));
            spinner.setAdapter(adapter);
            // Set again on every bind because holders are recycled: the listener captures data,
            // and a stale one would act on the previous file.
            spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Requires the adapter to be built with an Activity context; any other
                            // Context throws ClassCastException here.
                            Activity activity = (Activity) context;
                            CommonUtil.shareImage(activity, data.getAbsolutePath());
                            break;
                        case 1:
                            // The row is dropped whatever FileUtils.delete reports; the list
                            // removal must come before notifyItemRemoved so the item count already
                            // matches when the RecyclerView asks.
                            FileUtils.delete(data);
                            int layoutPosition = getLayoutPosition();
                            getItems().remove(layoutPosition);
                            notifyItemRemoved(layoutPosition);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private String convertLongToDateString(long longValue) {
        Date date = new Date(longValue);
        // Formats in the device's default time zone as four-digit year, month and day, then a
        // 24-hour hour and minute after a vertical bar.
        return DateFormat.format("yyyy-MM-dd | HH:mm", date).toString();
    }
}
