/*
 * Base list adapter that accumulates pages of beans into one list and counts pages as they arrive.
 * addData appends a page, dropping shops already shown, bumps pageNo and refreshes the view;
 * clearData empties the list and resets pageNo to 1; resetData does both. Subclasses build the
 * rows and may override page size, paging and item type.
 */
package com.fennotix.user.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * DataListAdapter
 *
 * @param <T>
 */
public abstract class DataListAdapter<T extends BaseBean> extends BaseAdapter implements View.OnClickListener {

	protected String logTag = "MainListViewAdapter";
	protected Context context;
	protected List<T> dataList = new ArrayList<T>();

	protected String dataType;
	protected String dataTypeId;

	/** pageNo */
	protected int pageNo;

	/**
	 * 构造器
	 *
	 * @param context
	 *            上下文
	 */
	public DataListAdapter(Context context) {
		this.context = context;
		this.logTag = this.getClass().getSimpleName();

		// Adding an empty page moves pageNo from 0 to 1, matching clearData's reset value.
		this.addData(new ArrayList<T>());
	}

	/**
	 * 构造器
	 *
	 * @param context
	 *            上下文
	 * @param data
	 *            数据集合
	 */
	public DataListAdapter(Context context, List<T> data) {
		this(context);
		// With initial data pageNo ends at 2: 1 from this(context), then 2 here.
		this.addData(data);
	}

	/**
	 * 添加数据
	 *
	 * @param data
	 * @return 链式对象调用
	 */
	public DataListAdapter<T> addData(List<T> data) {

		if (data == null) {
			Log.e(logTag, "Adapter dataSource is null");
			data = new ArrayList<T>();
		}
		else if (data.size() > 0) {
			T first = data.get(0);
			// Only the first item's type decides whether shop filtering runs; the incoming list is
			// then changed in place.
			if (first instanceof ShopBean) {
				ArrayList<T> duplicates = new ArrayList<T>();
				for (T t : data) {
					ShopBean shop = (ShopBean) t;
					// 过滤已加载过的店铺
					String shopMdf = shop.getShopMdf();
					// Incoming shops with an empty shopMdf are never treated as already loaded.
					if (!StringUtils.isEmpty(shopMdf)) {
						for (T b : dataList) {
							ShopBean loaded = (ShopBean) b;
							if (shopMdf.equals(loaded.getShopMdf())) {
								duplicates.add(t);
							}
						}
					}
				}
				// 删除元素
				data.removeAll(duplicates);
			}
		}

		// 页码加一
		pageNo++;
		// pageNo rises even for null or fully filtered input; for example, after clearData (1) and
		// two loads it is 3, one past the pages held.
		dataList.addAll(data);
		// 通知数据加载完毕
		notifyDataSetChanged();
		return this;

	}

	/**
	 * 重置数据并刷新
	 *
	 * @param data
	 * @return 链式对象调用
	 */
	public DataListAdapter<T> resetData(List<T> data) {
		clearData();
		addData(data);
		return this;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * 获取指定位置的数据
	 *
	 * @param position
	 * @return 指定位置的数据
	 */
	public T getItemAt(int position) {
		return dataList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, and subclasses cannot change it.
		return 0;
	}

	/**
	 * 获取已加载好的数据，如果无数据返回空列表
	 *
	 * @return 数据列表
	 */
	public final List<T> getDataList() {
		if (dataList != null) {
			// Returns the adapter's own list, so changes to it affect the rows shown.
			return dataList;
		}
		else {
			return new ArrayList<T>();
		}
	}

	/**
	 * 清空已加载的数据
	 *
	 * @return 链式对象调用
	 */
	public final DataListAdapter<T> clearData() {
		pageNo = 1;
		dataList.clear();
		notifyDataSetChanged();
		return this;
	}

	/**
	 * 获取当前已加载数据的页码
	 *
	 * @return 页码
	 */
	public final int getPageNo() {
		return pageNo;
	}

	/**
	 * 请求单页数据的条数
	 *
	 * @return 数据条数
	 */
	public int getPageSize() {
		return 10;
	}

	/**
	 * setDataType
	 *
	 * @param type
	 * @param typeId
	 * @return 链式对象调用
	 */
	public final DataListAdapter<T> setDataType(String type, String typeId) {
		this.dataType = type;
		this.dataTypeId = typeId;
		return this;
	}

	/**
	 * 是否开启无限滚动加载
	 */
	public boolean isPagingEnabled() {
		return true;
	}

	/**
	 * getItemType
	 */
	public Type getItemType() {
		return new TypeToken<ArrayList<T>>() { }.getType();
	}

	@Override
	public void onClick(View v) {
	}

}
