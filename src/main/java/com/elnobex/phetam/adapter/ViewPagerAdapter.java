/*
 * Supplies a ViewPager with one ImageView page per image URL. The URLs come from either the male
 * or the female list, chosen by a string given at construction. getCount and instantiateItem both
 * use the same string test, so page positions index the same list. Each new ImageView is passed to
 * a PhotosLoader for display and is returned as the page key, which isViewFromObject then compares
 * by identity.
 */
package com.elnobex.phetam.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elnobex.phetam.model.PhotosLoader;
import com.elnobex.phetam.persist.FemaleImages;
import com.elnobex.phetam.persist.MaleImages;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	// Declare Variables
	Activity activity;
	/**
	 * Passed unchanged to every DisplayImage call.
	 */
	int loader = 0;
	/**
	 * Only the exact value "male" selects maArrayList; any other string selects femaleImages. A
	 * null value makes getCount throw.
	 */
	String maleORfemale;
	ArrayList<MaleImages> maArrayList;
	ArrayList<FemaleImages> femaleImages;
	PhotosLoader imageLoader;
	public ViewPagerAdapter(Activity act,ArrayList<MaleImages> maArrayList,ArrayList<FemaleImages> femaleImages,String maleORfemale) {
		activity = act;
		this.maArrayList = maArrayList;
		this.femaleImages = femaleImages;
		this.maleORfemale = maleORfemale;
	}

	@Override
	public int getCount() {
		// Uses the same test as instantiateItem, so any position the pager asks for stays within
		// the chosen list.
		return (maleORfemale.equals("male"))? maArrayList.size() :femaleImages.size() ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, so identity comparison is enough.
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Declare Variables
		ImageView imageView = null;
		imageView = new ImageView(activity);
		// A new PhotosLoader is created for each page, and the field keeps only the latest one.
		imageLoader = new PhotosLoader(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		if(maleORfemale.equals("male")){
			imageLoader.DisplayImage(maArrayList.get(position).getExe_url(), loader,imageView);
		}else{
			imageLoader.DisplayImage(femaleImages.get(position).getExe_url(), loader,imageView);
		}
		
		((ViewPager) collection).addView(imageView, 0);
		// The returned view is the key the pager later hands back to isViewFromObject and
		// destroyItem.
		return imageView;
	}

	/**
	 * Removes the same ImageView that instantiateItem added, using the key object.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter has no state of its own to save.
		return null;
	}
}
