/*
 * Stacks the visible children of a container from top to bottom as an AWT LayoutManager. The size
 * queries share one helper that takes the widest child, sums the heights with a gap between
 * neighbours and adds the insets. layoutContainer then gives each child its preferred height and
 * the full inner width. Hidden children take neither space nor a gap.
 */
package com.ibm.cdb.install.ia.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children of a panel out from top to bottom, each at its preferred height and
 * as wide as the panel, with a gap between them.
 */
public class VerticalFlowLayout implements LayoutManager {

    /**
     * Space in pixels between two neighbouring children; the no-argument constructor uses 5.
     */
    private final int vgap;

    public VerticalFlowLayout() {
        this(5);
    }

    public VerticalFlowLayout(int vgap) {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * With vgap 5 and two visible children 20 and 30 high, height goes to 20, then 20 + 5 + 30 =
     * 55 before the insets. The gap is added only once height is positive, so none comes before
     * the first child.
     */
    private Dimension size(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += (height > 0 ? vgap : 0) + d.height;
                }
            }
            return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int y = in.top;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    // Always the preferred height, never the minimum, so children can run past the
                    // bottom of a parent shorter than preferredLayoutSize.
                    int h = c.getPreferredSize().height;
                    c.setBounds(in.left, y, width, h);
                    y += h + vgap;
                }
            }
        }
    }
}
