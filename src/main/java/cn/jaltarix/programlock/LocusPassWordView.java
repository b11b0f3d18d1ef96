/*
 * A 3-by-3 pattern input view. A touch gesture selects grid points in the order the finger reaches
 * them, and onDraw paints green lines between the chosen points with the dots on top. Lifting the
 * finger passes the chosen indices, joined as digits, to the registered listener. selectedPoints
 * is the one state shared by touch handling, drawing, clearPassword and that callback.
 */
package cn.jaltarix.programlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图案密码控件：按下并滑过的点依次连接，抬起时回调连接顺序组成的密码
 */
public class LocusPassWordView extends View {
	/**
	 * Holds indices 0 to 8 in selection order with no repeats; it is kept after the finger lifts,
	 * so the pattern stays drawn until the next press or clearPassword.
	 */
	private List<Integer> selectedPoints = new ArrayList<Integer>();
	private OnCompleteListener onCompleteListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	/** 第index个点的中心坐标，index从0到8按行排列 */
	private float pointX(int index) {
		// Columns sit at 1/6, 3/6 and 5/6 of the width and rows likewise of the height; index 5 is
		// column 2, row 1, so its center is (5w/6, h/2).
		return getWidth() * (index % 3 * 2 + 1) / 6f;
	}

	private float pointY(int index) {
		return getHeight() * (index / 3 * 2 + 1) / 6f;
	}

	private float radius() {
		// Centers are at least min(w,h)/3 apart while two radii make 2/9 of it, so circles never
		// overlap and one touch can hit at most one point.
		return Math.min(getWidth(), getHeight()) / 9f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.GREEN);
		for (int i = 1; i < selectedPoints.size(); i++) {
			int from = selectedPoints.get(i - 1);
			int to = selectedPoints.get(i);
			canvas.drawLine(pointX(from), pointY(from), pointX(to), pointY(to), paint);
		}
		// Circles are drawn after the lines so they sit over the line ends; selected points reuse
		// the green of the lines.
		for (int i = 0; i < 9; i++) {
			paint.setColor(selectedPoints.contains(i) ? Color.GREEN : Color.LTGRAY);
			canvas.drawCircle(pointX(i), pointY(i), radius(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// There is no break here: a press clears the old pattern and then falls into the move
		// branch, so the point under the first touch is hit-tested too.
		case MotionEvent.ACTION_DOWN:
			// 每次按下开始一个新图案
			selectedPoints.clear();
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 9; i++) {
				if (!selectedPoints.contains(i)
						&& Math.hypot(event.getX() - pointX(i), event.getY() - pointY(i)) <= radius()) {
					selectedPoints.add(i);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A gesture that touched no point gives no callback; points 0, 1, 2, 5, 8 give the
			// password "01258".
			if (!selectedPoints.isEmpty() && onCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int point : selectedPoints) {
					password.append(point);
				}
				onCompleteListener.onComplete(password.toString());
			}
			break;
		}
		// Returning true for every action keeps the view receiving the move and up events of the
		// same gesture.
		return true;
	}

	/** 清除已绘制的图案 */
	public void clearPassword() {
		selectedPoints.clear();
		invalidate();
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
