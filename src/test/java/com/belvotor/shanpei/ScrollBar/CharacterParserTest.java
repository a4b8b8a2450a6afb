package com.belvotor.shanpei.ScrollBar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

    /** Lower-case toneless pinyin, other characters kept; the lists sort on its first letter. */
    @Test
    public void chineseBecomesPinyin() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("beijing", parser.getSelling("北京"));
        assertEquals("lvliang", parser.getSelling("吕梁"));
        assertEquals("Aqu3hao", parser.getSelling("A区3号"));
        assertEquals("S", parser.getSelling("深圳").substring(0, 1).toUpperCase());
    }
}
