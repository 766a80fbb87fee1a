/*
 * Static helpers that decide whether, and in what order, a set of _SelectRetriever objects can
 * serve a list of argument positions. Each position is assigned to the first retriever whose
 * isBelongTo accepts it. canRearranged checks that each retriever's positions form one unbroken
 * run and then asks each retriever itself. rearrange puts the retrievers named by the positions
 * first, in first-seen order, and appends the rest by ascending getSmallest; arrange sorts the
 * array passed to it in place that way. The remaining public methods fold getSmallest and
 * isBelongTo over an array, and no state is kept between calls.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds no fields; every method is static, so no instance is needed to use them.
 */
public class JoinSpecific {
    public JoinSpecific() {
    }

    /**
     * Returns true only when the positions in arr split into contiguous runs, one run per owning
     * retriever, and each owner accepts its own run. When remainingRetriever is set, every
     * retriever must also own at least one position. A position owned by no retriever throws
     * DSE527 through getPositionOfRetriever.
     */
    public static boolean canRearranged(_SelectRetriever[] retriever, int[] arr,
                                        boolean remainingRetriever) throws DException {
        if (D.pushCheck("com.daldalix.database.sql.JoinSpecific." +
                        "canRearranged")) {
            D.push(null
                   , new Object[] {"retrievers", D.print(retriever), "array",
                               D.print(arr),
                              "flag", D.o(remainingRetriever)});
        }
        try {
            int count = retriever.length;
            int[] retrieverState = new int[count];
            //0 for untouched, 1 for Intialized 2 for rejected
            ArrayList[] positionCount = new ArrayList[count];
            for (int i = 0; i < count; i++) {
                retrieverState[i] = 0;
                positionCount[i] = new ArrayList();
            }
            int[] tempArr = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                // tempArr[i] holds the index of the retriever owning arr[i], so the checks below
                // compare owners rather than raw positions.
                tempArr[i] = getPositionOfRetriever(retriever, arr[i]);
            }
            if (D.isEnb("sqlArray.temporary")) {
                D.showArray(tempArr);
            }
            for (int k = 0; k < arr.length; k++) {
                D.out("position of retriever = " + arr[k] + "  for element  = " +
                      k + "  And it's state is : " +
                      retrieverState[tempArr[k]]);

                // A retriever seen for the first time becomes current, and every earlier retriever
                // still marked 1 is rejected because its run has ended. Example: owners [0,0,1,0]
                // leave retriever 0 at 2 once retriever 1 starts at k=2, so k=3 returns false.
                if (retrieverState[tempArr[k]] == 0) {
                    retrieverState[tempArr[k]] = 1;
                    for (int m = 0; m < k; m++) {
                        if (tempArr[m] != tempArr[k] &&
                            retrieverState[tempArr[m]] == 1) {
                            retrieverState[tempArr[m]] = 2;
                        }
                    }
                }
                else if (retrieverState[tempArr[k]] == 2) {
                    // A rejected owner showing up again means its positions are split by another
                    // retriever's positions.
                    return false;
                }

                D.out("changed state is : " +
                      retrieverState[tempArr[k]]);
                (positionCount)[tempArr[k]].add(new Integer(arr[k]));

            }
            // sett counts retrievers that received at least one position, so the second argument
            // passed below is true exactly when more than one retriever shares arr.
            int sett = 0;
            for (int j = 0; j < count; j++) {
                if ((positionCount)[j].size() != 0) {
                    sett++;
                }
            }
            boolean rearranged = true;
            for (int i = 0; i < count; i++) {
                if ( (positionCount)[i].size() != 0) {
                    int[] limited = convert( (Integer[]) (positionCount)[i].
                                            toArray(new Integer[0]));
                    // Each retriever sees only its own positions, in the order they appeared in
                    // arr.
                    if (! (retriever[i].canRearranged(limited, sett > 1))) {
                        return false;
                    }
                }
                else if (remainingRetriever){
                    // With remainingRetriever set, one retriever that owns no position fails the
                    // whole check.
                    return false;
                }
            }
            // Reached only after every check above passed.
            return rearranged;
        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific." +
                  "canRearranged");
        }
    }

    /**
     * Sorts the given array in place by ascending getSmallest and returns that same array object,
     * not a copy.
     */
    public static _SelectRetriever[] arrange(_SelectRetriever[] retriever) throws
        DException {
        if (D.pushCheck("com.daldalix.database.sql.JoinSpecific.arrange")) {
            D.push(null
                   , new Object[] {"retrievers", retriever});
        }
        try {
            D.out("before arranging retrievers are : " + D.print(retriever));
            sortBySmallest(retriever);
            D.out("after arranging retrievers are : " + D.print(retriever));
            return retriever;
        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific.arrange");
        }
    }

    /**
     * Returns a new array: first the retrievers owning positions in tempArray, ordered by where
     * their first position appears, then all other retrievers by ascending getSmallest. Example:
     * retrievers A,B,C with 3 owned by A and 5,7 by B, and tempArray [5,3,5,7], give B,A,C. Owners
     * of more than one distinct position also receive those positions through their own rearrange,
     * here B with [5,7]; the order of the input array is left unchanged.
     */
    public static _SelectRetriever[] rearrange(_SelectRetriever[] retriever,
                                               int[] tempArray) throws
        DException {
        if (D.pushCheck(
                "com.daldalix.database.sql.JoinSpecific" +
                ".rearrange")) {
            D.push(null
                   , new Object[] {"retrievers", D.print(retriever), "tempArray",
                               D.print(tempArray)
            }
                   );
        }
        try {
            _SelectRetriever[] tempRetriever = new _SelectRetriever[retriever.
                length];
            int j = 0;
            // Keeps the first occurrence of each position, so [5,3,5,7] becomes [5,3,7].
            int[] unredundant = removeRedundancy(tempArray);
            D.out("unredundant array : " + D.print(unredundant));
            // Starts with every retriever; those placed at the front are removed below, leaving
            // the ones to append after them.
            ArrayList reminingRetriever = new ArrayList();
            reminingRetriever.addAll(Arrays.asList(retriever));
            ArrayList[] position = groupByRetriever(retriever,
                                                    unredundant);
            int[] respectivePositionArray = toRetrieverIndexes(position,
                unredundant);
            D.out(
                    "Respective position array : " + D.print(
                    respectivePositionArray));
            for (int i = 0; i < respectivePositionArray.length; i++) {
                D.out("i = " + i);
                // j tracks i here, and after the loop it marks where the appended retrievers
                // begin.
                tempRetriever[j] = retriever[respectivePositionArray[i]];
                reminingRetriever.remove(retriever[respectivePositionArray[i]]);
                j++;
            }
            _SelectRetriever[] temp = (_SelectRetriever[]) reminingRetriever.
                toArray(new _SelectRetriever[0]);
            // Only this leftover copy is sorted, so the caller's array keeps its order.
            if (temp.length != 0) {
                sortBySmallest(temp);
                System.arraycopy(temp
                                 , 0, tempRetriever, j, temp.length);
            }
            D.out(
                    "after Rearranging retrievers are : " + D.print(
                    tempRetriever));
            // position is indexed like the input retriever array, so retriever[i] owns
            // position[i]; retrievers with a single position are not called.
            for (int i = 0; i < position.length; i++) {
                if (position[i].size() > 1) {
                    int[] limited = convert( (Integer[]) position[i].toArray(new
                        Integer[0]));
                    retriever[i].rearrange(limited);
                }
            }
            return tempRetriever;
        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific" +
                                               ".rearrange");
        }
    }

    /**
     * Maps each position, in order, to the index of the list holding it and keeps each index once,
     * giving the owner order. Lists [3],[5,7],[] with positions [5,3,7] give [1,0].
     */
    private static int[] toRetrieverIndexes(ArrayList[] positions,
                                            int[] argumentsPosition) throws
        DException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < argumentsPosition.length; i++) {
            Integer listIndex = findListIndex(positions,
                                              new Integer(argumentsPosition[i]));
            if (!list.contains(listIndex)) {
                list.add(listIndex);
            }
        }
        return convert( (Integer[]) list.toArray(new Integer[0]));
    }

    /**
     * Returns the index of the first list containing element by equals, or throws DSE397. From
     * rearrange every position was grouped beforehand, so a match is found.
     */
    private static Integer findListIndex(ArrayList[] lists, Integer
                                         element) throws DException {
        for (int i = 0; i < lists.length; i++) {
            if (lists[i].contains(element)) {
                return new Integer(i);
            }
        }
        throw new DException("DSE397", new Object[] {element});
    }

    /**
     * Builds one list per retriever, at the same index, holding the distinct positions it owns in
     * first-seen order; a retriever owning none keeps an empty list, and an unowned position
     * throws DSE527.
     */
    private static ArrayList[] groupByRetriever(_SelectRetriever[] retrievers,
                                                int[] tempArr) throws
        DException {
        ArrayList[] array = new ArrayList[retrievers.length];
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] = new ArrayList(5);
        }
        for (int i = 0; i < tempArr.length; i++) {
            int positionOfRetriever = getPositionOfRetriever(retrievers
                    , tempArr[i]);
            Integer element = new Integer(tempArr[i]);
            if (!array[positionOfRetriever].contains(element)) {
                array[positionOfRetriever].add(element);
            }
        }
        return array;
    }

    /**
     * Sorts in place, ascending by getSmallest. Arrays.sort on objects is stable, so retrievers
     * with equal values keep their relative order.
     */
    private static void sortBySmallest(_SelectRetriever[] remainingRetrievers) throws
        DException {
        if (D.pushCheck(
                "com.daldalix.database.sql.JoinSpecific." +
                "getArrangedRetriever")) {
            D.push(null
                   , new Object[] {"remainingRetrievers", remainingRetrievers});
        }
        try {
            java.util.Arrays.sort(remainingRetrievers,
                                  new Comparator () {
                public int compare(Object o1, Object o2) {
                    try {
                        return ( (_SelectRetriever) o1).getSmallest() -
                            ( (_SelectRetriever) o2).getSmallest();
                    }
                    catch (DException d) {
                        // compare cannot throw the checked DException, so it is rethrown unchecked
                        // with the same code and parameters and leaves the sort to the caller.
                        throw new DRuntimeException(d.getDseCode(),
                                                    d.getParameters());
                    }
                }
            });
            return;

        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific." +
                  "getArrangedRetriever");
        }
    }

    /**
     * Order-preserving removal of duplicates; an empty input gives an empty array.
     */
    private static int[] removeRedundancy(int[] tempArray) throws DException {
        if (D.pushCheck(
                "com.daldalix.database.sql.JoinSpecific.removeRedundancy")) {
            D.push(null
                   , new Object[] {"tempArray", D.o(tempArray)
            }
                   );
        }
        try {
            ArrayList arr = new ArrayList();
            for (int i = 0; i < tempArray.length; i++) {
                Integer element = new Integer(tempArray[i]);
                if (!arr.contains(element)) {
                    arr.add(element);
                }
            }
            return convert( (Integer[]) arr.toArray(new Integer[0]));
        }
        finally {
            D.pop(
                    "com.daldalix.database.sql.JoinSpecific.removeRedundancy");
        }
    }

    /**
     * Returns the index of the first retriever whose isBelongTo accepts number, so when two claim
     * it the earlier one wins; throws DSE527 carrying the number when none does.
     */
    private static int getPositionOfRetriever(_SelectRetriever[] retrievers,
                                              int number) throws DException {
        if (D.pushCheck(
                "com.daldalix.database.sql.JoinSpecific." +
                "getPositionOfRetriever")) {
            D.push(null
                   , new Object[] {"retrievers", retrievers, "number",
                               D.o(number)
            }
                   );
        }
        try {
            for (int i = 0; i < retrievers.length; i++) {
                if (retrievers[i].isBelongTo(number)) {
                    return i;
                }
            }
            throw new DException("DSE527", new Object[] {new Integer(number)});
        }
        finally {
            D.pop(
                    "com.daldalix.database.sql.JoinSpecific." +
                    "getPositionOfRetriever");
        }
    }

    private static int[] convert(Integer[] array) throws DException {
        if (D.pushCheck("com.daldalix.database.sql.JoinSpecific" +
                        ".convert")) {
            D.push(null
                   , new Object[] {"array", array});
        }
        try {
            int size = array.length;
            int[] limited = new int[size];
            for (int i = 0; i < size; i++) {
                // Integer.hashCode returns the wrapped int value, so this copies each element into
                // the int array.
                limited[i] = array[i].hashCode();
            }
            return limited;
        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific" +
                                               ".convert");
        }
    }

    /**
     * Returns the minimum of every retriever's getSmallest; an empty array yields
     * Integer.MAX_VALUE.
     */
    public static int getSmallest(_SelectRetriever[] retrieverArray) throws
        DException {
        if (D.pushCheck(
                "com.daldalix.database.sql.JoinSpecific.getSmallest")) {
            D.push(null
                   , new Object[] {"retrievers", retrieverArray});
        }
        try {
            int minPosition = Integer.MAX_VALUE;
            for (int i = 0; i < retrieverArray.length; i++) {
                int ithSmallest = retrieverArray[i].getSmallest();
                minPosition = (minPosition < ithSmallest)?minPosition:ithSmallest;
            }
            return minPosition;
        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific.getSmallest");
        }
    }

    /**
     * True as soon as any retriever claims argumentIndex; false for an empty array or when none
     * does.
     */
    public static boolean isBelongTo(_SelectRetriever[] retrieverArray,
                                     int argumentIndex) throws DException {
        if (D.pushCheck(
                "com.daldalix.database.sql.JoinSpecific.isBelongTo")) {
            D.push(null
                   , new Object[] {"retrievers", retrieverArray, "number",
                               D.o(argumentIndex)
            }
                   );
        }
        try {
            for (int i = 0; i < retrieverArray.length; i++) {
                if (retrieverArray[i].isBelongTo(argumentIndex)) {
                    return true;
                }
            }
            return false;
        }
        finally {
            D.pop("com.daldalix.database.sql.JoinSpecific.isBelongTo");
        }
    }

}
