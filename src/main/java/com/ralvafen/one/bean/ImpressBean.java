package com.ralvafen.one.bean;

/**
 * One impression (a word such as 温柔) as the server describes it (read with fastjson); nums is
 * how many evaluations gave it, 0 where the impression stands inside one evaluation.
 */
public class ImpressBean {

    private String name;
    private int nums;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A count of 0 makes the tag show the word alone.
     */
    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
