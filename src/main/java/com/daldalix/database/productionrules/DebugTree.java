/*
 * A Swing window that shows a JTree rooted at a "*" node. Callers add children through the tree
 * model and rename nodes. They also move a current-node cursor down with pushNode and back up with
 * popNode, and each move selects that node in the tree. main1 builds a small demonstration chain.
 */
package com.daldalix.database.productionrules;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DebugTree extends JFrame {
    DefaultMutableTreeNode rootNode;
    JTree tree;
    JScrollPane scrollPane;
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode currentNode;

    public DebugTree() {

        rootNode = new DefaultMutableTreeNode("*");
        tree = new JTree(rootNode);
        currentNode = rootNode;
        scrollPane = new JScrollPane(tree);
        treeModel = (DefaultTreeModel) tree.getModel();
        this.setSize(400, 400);
        KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
        this.getContentPane().add(scrollPane);
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public DefaultMutableTreeNode createChildNode(DefaultMutableTreeNode parent, String userObject) {
        DefaultMutableTreeNode son = new DefaultMutableTreeNode(userObject);
        // Inserting through the DefaultTreeModel makes it notify the JTree, so the new node
        // appears. Using getChildCount as the index appends it, keeping children in insertion
        // order.
        treeModel.insertNodeInto(son, parent, parent.getChildCount());
        // The argument is currentNode, not the new child, so the cursor stays put and only its
        // selection is reapplied.
        pushNode(currentNode);
        return son;
    }

    public void renameNode(DefaultMutableTreeNode node, String newName) {
        node.setUserObject(newName);
        // setUserObject changes only the node, and the repaint redraws the tree so the new label
        // is shown.
        tree.repaint();
    }

    public void pushNode(DefaultMutableTreeNode node) {
        currentNode = node;
        tree.setSelectionPath(new TreePath(node.getPath()));
    }

    public void popNode() {
        // currentNode must not be the root: the root has no parent, so currentNode would become
        // null and getPath would throw a NullPointerException.
        currentNode = (DefaultMutableTreeNode) currentNode.getParent();
        tree.setSelectionPath(new TreePath(currentNode.getPath()));
    }

    /**
     * Each returned node becomes the parent of the next call, giving the path * > A > B > d > d >
     * e.
     */
    public static void main1(String[] args) {
        DebugTree dt = new DebugTree();
        dt.show();
        DefaultMutableTreeNode rt = (DefaultMutableTreeNode) (dt.tree.getModel().getRoot());
        DefaultMutableTreeNode fst = dt.createChildNode(rt, "A");
        DefaultMutableTreeNode sec = dt.createChildNode(fst, "B");
        DefaultMutableTreeNode thd = dt.createChildNode(sec, "d");
        thd = dt.createChildNode(thd, "d");
        thd = dt.createChildNode(thd, "e");

    }
}
