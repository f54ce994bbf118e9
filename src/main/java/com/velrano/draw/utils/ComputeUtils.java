/*
 * Static helpers that prepare point lists for the curve view. The daily method expands boundary
 * data into top and bottom lists with interpolated points, while the weekly one maps entries
 * one-to-one. Output lists come from the caller, are cleared and filled in place, and are also
 * returned. dividePointIndex splits points into alternating runs of real and missing values, and
 * computeNoWeightPoint uses those runs to fill each missing run by linear interpolation between
 * its neighbours, tagging the filled points -1.
 */
package com.velrano.draw.utils;

import com.velrano.draw.View.Curve.CurveViewPointBean;

import java.util.ArrayList;
import java.util.List;

public class ComputeUtils {

    private void computeDate() {

    }

    //计算天的上下边界曲线点的数据，相邻两个数据之间插入6个等分点
    public static List<List<CurveViewPointBean>> computDayTopAndBottomLinePoint(List<List<Float>> dayData, List<CurveViewPointBean> topList, List<CurveViewPointBean> bottomList) {
        // Each dayData entry supplies the top value at index 2 and the bottom value at index 1, so
        // it needs at least three elements; fewer than two entries leave both lists empty.
        topList.clear();
        bottomList.clear();
        for (int i = 0; i < dayData.size() - 1; i++) {
            List<Float> startBean = dayData.get(i);
            List<Float> endBean = dayData.get(i + 1);
            // Only the very first start value is added here, because every later segment's start
            // equals the previous segment's end, which has already been added.
            if (i == 0) {
                CurveViewPointBean topBean1 = new CurveViewPointBean();
                topBean1.value = startBean.get(2);
                topList.add(topBean1);

                CurveViewPointBean bottomBean1 = new CurveViewPointBean();
                bottomBean1.value = startBean.get(1);
                bottomList.add(bottomBean1);
            }
            float topLen = endBean.get(2) - startBean.get(2);
            // Dividing by 7 gives six interior points per segment, so n entries yield 7(n-1)+1
            // points; for example, a top rising from 60 to 67 adds 61 to 66 and then 67.
            float everyBlockTop = topLen / 7;

            float bottomLen = endBean.get(1) - startBean.get(1);
            float everyBlockBottom = bottomLen / 7;
            for (int j = 1; j <= 6; j++) {
                float topApproachValue = ((float) j) * everyBlockTop;
                float value1 = topApproachValue + startBean.get(2);
                CurveViewPointBean topBean = new CurveViewPointBean();
                topBean.value = value1;
                topList.add(topBean);


                float bottomApproachValue = ((float) j) * everyBlockBottom;
                float value2 = bottomApproachValue + startBean.get(1);
                CurveViewPointBean bottomBean1 = new CurveViewPointBean();
                bottomBean1.value = value2;
                bottomList.add(bottomBean1);
            }
            CurveViewPointBean topBean2 = new CurveViewPointBean();
            topBean2.value = endBean.get(2);
            topList.add(topBean2);

            CurveViewPointBean bottomBean2 = new CurveViewPointBean();
            bottomBean2.value = endBean.get(1);
            bottomList.add(bottomBean2);
        }
        List<List<CurveViewPointBean>> ret = new ArrayList<>();
        ret.add(topList);
        ret.add(bottomList);
        return ret;
    }

    //计算周的上下边界曲线点的数据
    public static List<List<CurveViewPointBean>> computWeekTopAndBottomLinePoint(List<List<Float>> dayData, List<CurveViewPointBean> topList, List<CurveViewPointBean> bottomList) {
        // Takes no interpolation, reading one top and one bottom value per entry for entries 0
        // through size-2.
        topList.clear();
        bottomList.clear();
        for (int i = 0; i < dayData.size() - 1; i++) {
            List<Float> data = dayData.get(i);

            CurveViewPointBean topBean = new CurveViewPointBean();
            topBean.value = data.get(2);
            topList.add(topBean);

            CurveViewPointBean bottomBean = new CurveViewPointBean();
            bottomBean.value = data.get(1);
            bottomList.add(bottomBean);
        }

        List<List<CurveViewPointBean>> ret = new ArrayList<>();
        ret.add(topList);
        ret.add(bottomList);
        return ret;
    }


    //将所有点分成组(有数据的连续点为一组，无数据的连续点为一组)
    public static List<List<Integer>> dividePointIndex(List<List<Integer>> indexs, List<CurveViewPointBean> pointBeans) {
        if ((pointBeans == null) || pointBeans.isEmpty()) {
            return indexs;
        }
        // 方块分组
        List<Integer> step = new ArrayList<>();
        // Appends to indexs without clearing it. For example, values [5, D, D, 7, 8], where D is
        // DefaultValue, give [0], [1,2] and [3,4].
        float preValue = pointBeans.get(0).value;
        step.add(0);
        // Stops before the last point, which is placed below.
        for (int i = 1; i < pointBeans.size() - 1; i++) {
            if ((preValue == CurveViewPointBean.DefaultValue) != (pointBeans.get(i).value == CurveViewPointBean.DefaultValue)) {
                indexs.add(step);
                step = new ArrayList<>();
            }
            step.add(i);
            preValue = pointBeans.get(i).value;
        }
        // 最后一组
        if ((preValue == CurveViewPointBean.DefaultValue) == (CurveViewPointBean.DefaultValue == pointBeans.get(pointBeans.size() - 1).value)) {
            step.add(pointBeans.size() - 1);
            indexs.add(step);
        } else {
            indexs.add(step);
            step = new ArrayList<>();
            step.add(pointBeans.size() - 1);
            indexs.add(step);
        }
        return indexs;
    }

    //对无数据的点按前后有数据的点做线性插值
    public static void computeNoWeightPoint(List<List<Integer>> indexs, List<CurveViewPointBean> pointBeans) {
        if ((indexs == null) || indexs.isEmpty()) {
            return;
        }
        if ((pointBeans == null) || pointBeans.isEmpty()) {
            return;
        }

        // A first group covering every point means there is no state change and nothing to fill.
        if (indexs.get(0).size() >= pointBeans.size()) {
            return;
        }
        // Groups alternate in state, so when point 0 is missing the gaps are the even groups;
        // otherwise they are the odd ones.
        boolean isDefault = (CurveViewPointBean.DefaultValue == pointBeans.get(0).value);
        if (isDefault) {
            for (int i = 0; i < indexs.size(); i += 2) {
                // 第一组前面没有有值的点，跳过
                if (i == 0) {
                    // A leading gap has no left neighbour to interpolate from, so it keeps its
                    // values.
                    continue;
                }
                // s is the index just before the gap and e the index just after it; a gap reaching
                // the end has no right neighbour, so the method returns.
                int s = indexs.get(i).get(0) - 1;
                int e = indexs.get(i).get(indexs.get(i).size() - 1) + 1;
                float ss = (s < pointBeans.size()) ? pointBeans.get(s).value : 0;
                if (e >= pointBeans.size()) {
                    return;
                }
                // Slope over e - s steps; for example, [5, D, D, 8] gives s=0, e=3 and slope 1,
                // filling 6 and 7, each rounded to two decimals.
                float kb = (pointBeans.get(e).value - ss) / (e - s + 1 - 1);
                for (int j = s + 1; j < e; j++) {
                    float div = MathUtil.getDecimal(kb * (j - s) + ss, 2);
                    pointBeans.get(j).value = div;
                    pointBeans.get(j).tag = -1;
                }
            }
        } else {
            for (int i = 0; i < indexs.size(); i++) {

                // 跳过有值的组
                if (i % 2 == 0) {
                    continue;
                }
                // Same computation as the even-group branch, applied to the odd groups.
                int s = indexs.get(i).get(0) - 1;
                int e = indexs.get(i).get(indexs.get(i).size() - 1) + 1;
                float ss = (s < pointBeans.size()) ? pointBeans.get(s).value : 0;
                if (e >= pointBeans.size()) {
                    return;
                }
                float kb = (pointBeans.get(e).value - ss) / (e - s + 1 - 1);
                for (int j = s + 1; j < e; j++) {
                    float div = MathUtil.getDecimal(kb * (j - s) + ss, 2);
                    pointBeans.get(j).value = div;
                    pointBeans.get(j).tag = -1;
                }
            }
        }
    }

}
