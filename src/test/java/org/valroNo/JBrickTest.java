/*
 * Tests that drive JBrick through a full write and read cycle. writeSet builds a ".brk" file in
 * this test's temporary directory: a header, one data block per brick, then the end marker. read
 * loads a single brick back by index and joins its fields into one space-separated string, so each
 * assertion checks a whole brick. The tests cover animation frame counts, the exact text lines
 * written, header rewrite, each brick read back and the brick count.
 */
package org.valroNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through JBrick as a caller uses it. Every file written here ends with //J_EOF, so the
 * reader's error dialog is never reached.
 */
class JBrickTest {
    
    // "brick" in the image name must not be taken for a brick header.
    static final String IMAGE = "/home/user/game/images/bricks.png";
    
    /**
     * JUnit gives each test its own fresh directory, so every test's "set" file starts out absent.
     */
    @TempDir
    Path dir;
    
    private String writeSet(JBrick... bricks){
        // The path carries no extension; the tests read it back as path + ".brk".
        String path = dir.resolve("set").toString();
        new JBrick().writeHeader(path, IMAGE);
        for(JBrick brick : bricks){
            brick.writeData(path, IMAGE);
        }
        new JBrick().writeJEOF(path);
        return path;
    }
    
    private JBrick fallBrick(){
        // The 64 by 32 rectangle is what the 16 by 16 frames divide up below.
        JBrick brick = new JBrick(1, 1, 1, 0.57, 90, 2, 0, 32, 64, 32);
        brick.setExtraArguments(1.5f, 2f, 0, 0);
        brick.includeAnimation(16, 16);
        return brick;
    }
    
    /** type behavior arg1..arg4 angle angleType zindex rect frame animated maxData source */
    private String read(String path, int index){
        JBrick b = new JBrick(index);
        b.obtainPropertiesFromFile(path + ".brk");
        return b.type + " " + b.behavior + " " + b.arg1 + " " + b.arg2 + " " + b.arg3 + " " + b.arg4 + " " + b.angle + " " + b.angleType + " " + b.zindex + " "
            + b.rx + " " + b.ry + " " + b.rw + " " + b.rh + " " + b.framex + " " + b.framey + " " + b.animated + " " + b.maxData + " " + b.imageSource;
    }
    
    @Test
    void includeAnimationCountsWholeFramesAndSkipsZeroSize(){
        JBrick brick = fallBrick();
        // 64 / 16 = 4 columns times 32 / 16 = 2 rows gives 8 frames.
        assertEquals(8, brick.maxData);
        
        // A zero frame size leaves the earlier animation state in place, including the frame count
        // of 8.
        brick.includeAnimation(0, 16);
        assertTrue(brick.animated);
        assertEquals(8, brick.maxData);
    }
    
    @Test
    void writeGivesBlocksAndEndMarkerAndHeaderTruncates() throws IOException{
        String path = writeSet(new JBrick(0, 0, 0, 0.9, 0, 0, 0, 0, 32, 32), fallBrick());
        List<String> lines = Files.readAllLines(Path.of(path + ".brk"));
        
        assertTrue(lines.contains("brick 0"));
        assertTrue(lines.contains("brick 1"));
        assertTrue(lines.contains("    behavior                FALL 1.5 2.0"));
        // One index per frame from 0 to 7, each followed by a space.
        assertTrue(lines.contains("            data                    0 1 2 3 4 5 6 7 "));
        assertEquals("//J_EOF", lines.get(lines.size() - 1));
        
        new JBrick().writeHeader(path, IMAGE);
        // Writing the header again replaces the whole file, so none of the earlier brick blocks
        // remain.
        assertFalse(Files.readString(Path.of(path + ".brk")).contains("brick"));
    }
    
    @Test
    void readGivesBackEachBrickByIndex(){
        JBrick breakable = new JBrick(2, 2, 2, 0.2, 45, 1, 32, 0, 32, 32);
        breakable.setExtraArguments(3, 1, 0, 0);
        JBrick circular = new JBrick();
        circular.setArguments(3, 2, 3, -0.57, 135, 3, 64, 0, 32, 32);
        circular.setExtraArguments(1, 2, 3, 4);
        String path = writeSet(new JBrick(0, 0, 0, 0.9, 0, 0, 0, 0, 32, 32), fallBrick(), breakable, circular);
        
        assertEquals("0 0 0.0 0.0 0.0 0.0 0 0 0.9 0 0 32 32 32 32 false 1 images/bricks.png", read(path, 0));
        // The 0.57 written comes back as 0.5, and the image path comes back as images/bricks.png.
        assertEquals("1 1 1.5 2.0 0.0 0.0 90 2 0.5 0 32 64 32 16 16 true 8 images/bricks.png", read(path, 1));
        assertEquals("2 2 3.0 1.0 0.0 0.0 45 1 0.2 32 0 32 32 32 32 false 1 images/bricks.png", read(path, 2));
        assertEquals("2 3 1.0 2.0 3.0 4.0 135 3 -0.5 64 0 32 32 32 32 false 1 images/bricks.png", read(path, 3));
        // Past the last brick nothing is read and the defaults stay.
        assertEquals("0 0 0.0 0.0 0.0 0.0 0 0 0.5 0 0 0 0 0 0 false 0 null", read(path, 4));
    }
    
    @Test
    void countGivesNumberOfBricksWritten(){
        JBrick brick = new JBrick();
        assertEquals(2, brick.numberOfBricks(writeSet(new JBrick(0), fallBrick()) + ".brk"));
        // A set with only a header and end marker counts as zero bricks.
        assertEquals(0, brick.numberOfBricks(writeSet() + ".brk"));
    }
    
}
