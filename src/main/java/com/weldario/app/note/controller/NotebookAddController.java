/*
 * Drives NotebookActivity in create mode, working entirely through the activity's public fields.
 * initView selects the first cover, builds a horizontal RecyclerView adapter over mDiaryCoverList
 * that decodes each cover file, and shows the current permission. A tap on a cover selects only
 * that cover. onClick handles the permission panel and Save: Save checks the name, builds a
 * NoteBookInfo, and finishes with RESULT_OK only if NotebookManager.saveNotebook returns true.
 * showOpenStatus and fill are protected so a subclass can reuse them.
 */
package com.weldario.app.note.controller;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.weldario.app.note.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.unit.entity.DiaryCoverModel;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * NotebookActivity in create mode: the covers to choose from (the first one chosen at first), the
 * permission panel, and Save, which keeps a notebook with a valid name. NotebookEditController
 * builds on it.
 */
public class NotebookAddController extends BaseController {

    protected NotebookActivity mActivity;

    public NotebookAddController(NotebookActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // mActivity is assigned only here, while initEventListener, onClick and the helpers all
        // read it, so initView must run before them.
        mActivity = (NotebookActivity) currAct;
        mActivity.tv_page_title.setText(R.string.notebook_new);
        // Guarded so an empty cover list does not throw; in that case no cover is selected and
        // fill leaves coverInfo unset.
        if (!mActivity.mDiaryCoverList.isEmpty()) {
            mActivity.mDiaryCoverList.get(0).isSelect = true;
        }
        mActivity.RvCoverContainer.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mActivity.RvCoverContainer.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView cover = new ImageView(mActivity);
                // Each cover is 90dp wide and as tall as the list; for example, at density 2.0 it
                // is 180 pixels wide.
                cover.setLayoutParams(new RecyclerView.LayoutParams((int) (90 * mActivity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The padding is in raw pixels, so the slate_grey background of the selected cover
                // shows as a 12px frame around the picture.
                cover.setPadding(12, 12, 12, 12);
                return new RecyclerView.ViewHolder(cover) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                DiaryCoverModel model = mActivity.mDiaryCoverList.get(position);
                ImageView cover = (ImageView) holder.itemView;
                // The file is decoded on every bind; if it can't be opened, the image is cleared
                // so a recycled holder does not keep the previous cover.
                try (InputStream in = new FileInputStream(model.file)) {
                    cover.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    cover.setImageBitmap(null);
                }
                cover.setBackgroundResource(model.isSelect ? R.color.slate_grey : R.color.transparent);
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < mActivity.mDiaryCoverList.size(); i++) {
                            // getAdapterPosition is read at click time rather than using the bound
                            // position, so it stays right after items move; only that index ends
                            // up selected and all others are cleared.
                            mActivity.mDiaryCoverList.get(i).isSelect = i == holder.getAdapterPosition();
                        }
                        // The whole list is redrawn because the previously selected cover's
                        // background must be cleared too.
                        mActivity.RvCoverContainer.getAdapter().notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mActivity.mDiaryCoverList.size();
            }
        });
        showOpenStatus();
    }

    @Override
    protected void initEventListener() {
        mActivity.tvSave.setOnClickListener(this);
        mActivity.rl_open_permission.setOnClickListener(this);
        mActivity.tv_open.setOnClickListener(this);
        mActivity.tv_private.setOnClickListener(this);
        mActivity.view_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mActivity.rl_open_permission) {
            mActivity.selectOpenPermission(true);
        } else if (v == mActivity.tv_open || v == mActivity.tv_private) {
            // openStatus stores "1" for public and "0" for private, the same strings that
            // showOpenStatus and fill read.
            mActivity.openStatus = v == mActivity.tv_open ? "1" : "0";
            showOpenStatus();
            mActivity.selectOpenPermission(false);
        } else if (v == mActivity.view_bg) {
            // Tapping view_bg closes the panel without changing the choice.
            mActivity.selectOpenPermission(false);
        } else if (v == mActivity.tvSave) {
            String name = mActivity.et_notebook_name.getText().toString().trim();
            // An empty name and a false notebookNameAvailable both block saving; the toast says
            // which problem it is, with an empty name taking precedence.
            if (!mActivity.notebookNameAvailable || name.isEmpty()) {
                mActivity.et_notebook_name.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
                ToastUtil.makeText(mActivity, name.isEmpty() ? R.string.notebook_name_empty : R.string.notebook_name_refused);
                return;
            }
            NoteBookInfo book = new NoteBookInfo();
            // A random UUID gives each new notebook its own id.
            book.dataId = UUID.randomUUID().toString();
            book.createTime = System.currentTimeMillis();
            // A null notebookNType is stored as the empty string.
            book.ntype = mActivity.notebookNType == null ? "" : mActivity.notebookNType;
            fill(book, name);
            // On a false result, the activity stays open with no message from this code, so the
            // user can try again.
            if (NotebookManager.saveNotebook(book)) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    }

    /** Shows openStatus ("1" public, "0" private) in the permission row. */
    protected void showOpenStatus() {
        // Any value other than "1", including null, is shown as private.
        mActivity.tv_set_open.setText("1".equals(mActivity.openStatus) ? R.string.notebook_open : R.string.notebook_private);
    }

    /** Puts the name, the chosen cover and the permission into the notebook. */
    protected void fill(NoteBookInfo book, String name) {
        book.dataTitle = name;
        book.openStatus = mActivity.openStatus;
        // The loop does not stop at the first match, so if several covers were marked selected,
        // the last one wins.
        for (DiaryCoverModel model : mActivity.mDiaryCoverList) {
            if (model.isSelect) {
                book.coverInfo = new NoteBookInfo.CoverInfo();
                book.coverInfo.fileInfo = new FileInfo(model.file.getPath());
            }
        }
    }
}
