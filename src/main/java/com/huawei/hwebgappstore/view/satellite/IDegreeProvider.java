package com.huawei.hwebgappstore.view.satellite;

/**
 * The degrees returned for one satellite child, computed from its index.
 */
public interface IDegreeProvider {

    /**
     * In fact, you can imagine a clock. E.g,
     *
     * <pre>
     * I: index, 0, 1, 2, 3, 4, 5.(In this case, it has been divided by 6)
     * T: total child(single side) count
     * ---------------------------------------------------
     *                  -90
     *                   T
     *                   |
     *                   |
     *                   |
     *         I = 0 <-------> I = T
     *            1      |      1
     *            2      |      2
     *            3      |     T-1
     *           T-1     |
     *                  180
     * </pre>
     *
     * @param index     The index of child, which is divided by totalChild.
     * @param tempAngle The temporary degree. For inner and outer use.
     * @return The degree end of specify child. Or the data will be wrong.
     */
    float[] getDegrees(int index, float tempAngle);
}
