package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base chart element. Size and x offset setters pass their values on to all children, and draw
 * paints the children in order.
 */
public class ChartElement {
	public interface ValueMapper{
		public float mapToValue(int pixel, int maxPixel);
		public float mapToPixel(int value, int maxValue);
	}

	/**
	 * Gives an element the value range of the window it shows, from startIndex over count items.
	 */
	public interface OnCalculateListener{
		public float onCalculateMax(int startIndex, int count);
		public float onCalculateMin(int startIndex, int count);
	}
	
	/**
	 * CandleChartView2 uses these to hold the visible maximum and minimum prices.
	 */
	private float startX;
	private float endX;
	private List<ChartElement> children = null;
	protected float coordinateHeight = 0;
	protected float coordinateWidth = 0;
	protected int offsetX = 0;
	protected float maxValue = 0;
	protected float minValue = 0;
	protected boolean visible = true;
	protected OnCalculateListener valueMapper = null;
	/** this element reports its window to the coordinate grid that labels the axes */
	protected boolean drawCoordinate = false;
	
	public ChartElement(){
		// 添加子元素时先移除已有的同一元素，避免重复
		children = new ArrayList(){							
			public void insertAt(int index, ChartElement v){
				remove(v);
				super.add(index, v);
			}
			
			public boolean addUnique(ChartElement v) {
				remove(v);
				return super.add(v);
			}
			
			@Override
			public void add(int index, Object v) {
				insertAt(index, (ChartElement)v);
			}
			
			@Override
			public boolean add(Object v) {
				return addUnique((ChartElement)v);
			}
		};
	}
	
	/**
	 * 设置图形的高度
	 * @param coordinateHeight 图形高度
	 */
	public void setCoordinateHeight(float coordinateHeight){
		// Every level of children gets the new height.
		this.coordinateHeight = coordinateHeight;
		for(ChartElement element:this.getChildren()){
			element.setCoordinateHeight(coordinateHeight);
		}
	}
	
	public void draw(Canvas canvas) {
		for(ChartElement element:children){
			element.draw(canvas);
		}
	}

	public void onSingleTouch(MotionEvent event) {
		
	}

	public void setChangeListener(CoordinateView listener) {
		
	}

	
	public void setOnCalculateListener(OnCalculateListener valueMapper){
		this.valueMapper=valueMapper;
	}

	public boolean hasOnCalculateListener() {
		return valueMapper != null;
	}

	public void setDrawCoordinate(boolean drawCoordinate) {
		this.drawCoordinate = drawCoordinate;
	}

	public boolean isDrawCoordinate() {
		return drawCoordinate;
	}

	/**
	 * Works out maxValue and minValue for the window the element shows. The chart calls it before
	 * each draw; elements with a range of their own override it.
	 */
	public void updateRange() {
	}
	
	/**
	 * 设置图形子元素
	 * @param child 子元素
	 */
	public void addChild(ChartElement child){
		children.add(child);
	}

	/**
	 * 设置图形的宽度
	 * @param coordinateWidth 图形宽度
	 */
	public void setCoordinateWidth(float coordinateWidth){
		this.coordinateWidth = coordinateWidth;
		for(ChartElement element:this.getChildren()){
			element.setCoordinateWidth(coordinateWidth);
		}
	}
	
	public void onMultiTouch(MotionEvent event) {
	
	}

	/**
	 * 设置是否可视
	 * @param visible 是否可视
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 设置最大值
	 */
	public void setMaxValue(float max){
		this.maxValue = max;
	}
	

	/**
	 * 返回条形宽度
	 */
	public float getBarWidth() {
		// Elements without bars report 0.
		return 0;
	}
	
	/**
	 * 设置最小值
	 */
	public void setMinValue(float min){
		this.minValue = min;
	}

	/**
	 * 设置结束点
	 */
	public void setEndX(float endX) {
		this.endX = endX;
	}

	/**
	 * 设置开始点
	 */
	public void setStartX(float startX) {
		this.startX = startX;
	}

	/**
	 * 设置X轴的偏移量
	 */
	public void setOffsetX(int offsetX){
		this.offsetX = offsetX;
		for(ChartElement element:this.getChildren()){
			element.setOffsetX(offsetX);
		}
	}
	
	/**
	 * 获取子元素
	 */
	public List<ChartElement> getChildren(){
		return children;
	}

	/**
	 * 获取最大值
	 */
	public float getMaxValue() {
		return maxValue;
	}
	
	/**
	 * 获取最小值
	 */
	public float getMinValue() {
		return minValue;
	}
	
	public boolean isVisible() {
		return visible;
	}
	

	public float getEndX() {
		return endX;
	}

	public float getStartX() {
		return startX;
	}

}
