/*
 * Grid adapter for picking several local photos, capped at maxCanCheck. Each cell's bitmap comes
 * from ImageUtil, either returned at once or delivered later through a callback that finds the
 * cell by its path tag. The selection lives in currentChooicedImageAddrList. It is seeded from the
 * already chosen paths, changed by a listener on each cell's checkbox, and read back through
 * getCheckedItems. After each change, the registered MorePicSelectCheckedListener receives the new
 * count.
 */
package com.lannevex.view.gifbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannevex.utils.ImageUtil;
import com.lannevex.utils.ToastUtils;
import com.lannevex.view.SquareLayout;
import com.solveren.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class MoreImageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> imageAddrList;
    // Selected paths in the order they were picked, with no duplicates; getCheckedItems returns
    // this same list, so callers see later changes.
    private ArrayList<String> currentChooicedImageAddrList = new ArrayList<String>();
    private int maxCanCheck;
    private GridView gridview;
    private MorePicSelectCheckedListener morePicSelectCheckedListener;

    public void setMorePicSelectCheckedListener(MorePicSelectCheckedListener morePicSelectCheckedListener) {
        this.morePicSelectCheckedListener = morePicSelectCheckedListener;
    }

    /**
     * 选择照片接口
     */
    public interface MorePicSelectCheckedListener {
        void onPicChecked(int checkedNum);
    }

    // The already chosen paths are copied into the adapter's own list; null starts with an empty
    // selection.
    public MoreImageAdapter(Context context, GridView gridview, List<String> imageAddrList, List<String> alreadyChooseImageAddrList, int maxCanCheck) {
        super();
        this.gridview = gridview;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.imageAddrList = imageAddrList;
        this.maxCanCheck = maxCanCheck;
        if (alreadyChooseImageAddrList != null)
            currentChooicedImageAddrList.addAll(alreadyChooseImageAddrList);
    }

    // Replacing the image list leaves the selection untouched, so paths chosen from an earlier
    // list stay in getCheckedItems.
    public void setimageAddrList(List<String> imageAddrList) {
        this.imageAddrList = imageAddrList;
        notifyDataSetChanged();
    }

    public ArrayList<String> getCheckedItems() {
        return currentChooicedImageAddrList;
    }

    @Override
    public int getCount() {
        return imageAddrList == null ? 0 : imageAddrList.size();
    }

    @Override
    public String getItem(int position) {
        return imageAddrList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    // Shared by all cells and set only when a cell is measured; until the first measure it is
    // null, and that is what loadNativeImage receives.
    private ImageUtil.ImageSize imageSize;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so each cell gets fresh
        // listeners and carries no state from a recycled cell.
        View view = mInflater.inflate(R.layout.item_multiphoto, null);
        ((SquareLayout) view).setOnMeasureListener(new SquareLayout.OnMeasureListener() {
            @Override
            public void onMeasureSize(int width, int height) {
                imageSize = ImageUtil.getInstance().new ImageSize();
                imageSize.width = width;
                imageSize.height = height;
            }
        });
        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.cb_morepic_item);
        
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_morepic_item);
        ImageView ivPhotoCover = (ImageView) view.findViewById(R.id.iv_morepic_item_cover);
        
        String imageAddr = imageAddrList.get(position);
        // The path tag lets the load callback find this cell with findViewWithTag; if the cell has
        // left the grid, the lookup returns null and the bitmap is dropped.
        ivPhoto.setTag(imageAddr);
        ivPhoto.setImageBitmap(null);
		Bitmap bitmap = ImageUtil.getInstance().loadNativeImage(imageAddrList.get(position), imageSize, new ImageUtil.NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				ImageView mImageView = (ImageView) gridview.findViewWithTag(path);
				if (bitmap != null && mImageView != null) {
					mImageView.setImageBitmap(bitmap);
					animate(mImageView, mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime));
				}
			}
		});
		
		// A non-null return means the bitmap was already available, so it is shown and faded in
		// here without waiting for the callback.
		if (bitmap != null) {
			ivPhoto.setImageBitmap(bitmap);
			animate(ivPhoto, mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime));
		}
		
        // The listener is attached before setChecked, so restoring a selected path fires it with
        // true. That shows the cover and reports the count, and the add is skipped because the
        // path is already listed. An unselected path fires nothing, since the box is already
        // unchecked.
        mCheckBox.setOnCheckedChangeListener(new MorePicCheckedListener(position, ivPhotoCover));
        mCheckBox.setChecked(currentChooicedImageAddrList.contains(imageAddr));
        return view;
    }
    
	private void animate(View imageView, int durationMillis) {
		if (imageView != null) {
			// Fades from fully transparent to opaque over the given time, slowing toward the end.
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(durationMillis);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(fadeImage);
		}
	}
    
    private class MorePicCheckedListener implements CompoundButton.OnCheckedChangeListener{

        private int position;
        private ImageView ivPhotoCover;
        public MorePicCheckedListener(int position,ImageView ivPhotoCover) {
            this.position = position;
            this.ivPhotoCover = ivPhotoCover;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String addr = imageAddrList.get(position); 
            // A new check is refused only when the cap is reached and the path is not already
            // chosen. For example, with maxCanCheck 9 and 9 chosen, a tenth box is unchecked again
            // with a toast. That uncheck re-enters this method with false and reports the
            // unchanged count of 9.
            if (isChecked && currentChooicedImageAddrList.size() >= MoreImageAdapter.this.maxCanCheck && !currentChooicedImageAddrList.contains(addr)){
                ToastUtils.show("最多只能选择" + MoreImageAdapter.this.maxCanCheck + "张照片");
                buttonView.setChecked(false);
                ivPhotoCover.setVisibility(View.GONE);
            } else {
                ivPhotoCover.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The selection list changes only while a listener is registered; without one,
                // checking a box toggles only the cover.
                if (MoreImageAdapter.this.morePicSelectCheckedListener!=null) {
                    if (isChecked) {
                    	if(!currentChooicedImageAddrList.contains(addr))
                    		currentChooicedImageAddrList.add(addr);
                    } else {
                    	currentChooicedImageAddrList.remove(addr);
                    }
                    MorePicSelectCheckedListener checkedListener = MoreImageAdapter.this.morePicSelectCheckedListener;
                    checkedListener.onPicChecked(currentChooicedImageAddrList.size());
                }
            }
        }
    }
}
