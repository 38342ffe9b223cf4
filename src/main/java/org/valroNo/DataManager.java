/*
 * Writes and reads a plain-text brick description file. Each writer opens path + ".brk", writes
 * one section and closes it: writeHeader truncates the file, writeBrickData appends one block per
 * brick, and writeJ_EOF appends the terminator, so the calls must come in that order. The readers
 * open path as given, with no suffix added. getNumberOfBricks scans for "brick N" header lines,
 * and readAllData finds one brick's block and fills a JBrick by matching keywords line by line.
 * The bw and br fields hold the stream of whichever call is running, and each method replaces
 * them.
 */
package org.valroNo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JOptionPane;

public class DataManager {
    
    /**
     * Base file path; the writers append ".brk" to it, while readAllData and getNumberOfBricks
     * open it unchanged.
     */
    String path;
    /**
     * Set only by the two-argument constructor; writeBrickData calls substring on it, so a
     * DataManager built with the one-argument constructor cannot write brick data.
     */
    String imagePath;
    
    /**
     * Reassigned by every write call and closed before that call returns, so no stream is kept
     * open between calls.
     */
    BufferedWriter bw;
    BufferedReader br;
    
    /**
     * Checked in readAllData's error handler before it shows the dialog.
     */
    boolean exc = false;
    
    public DataManager(String path, String imagePath){
        
        this.path = path;
        this.imagePath = imagePath;
        
    }
    
    public DataManager(String path){
        
        this.path = path;
        
    }
    
    /**
     * Must run before any writeBrickData: it opens the file with append false, which truncates it.
     * I/O errors are rethrown as UncheckedIOException.
     */
    public void writeHeader(){
        
        File file = new File(path);
        try {
            // The "//" prefix marks these banner lines, and the readers skip lines containing "//"
            // for most keys.
            FileWriter fw = new FileWriter(file.getAbsolutePath() + ".brk", false);
            bw = new BufferedWriter(fw);
            
            writeln("//=========================================");
            writeln("//  This file have been created with     //");
            writeln("//  ExampleStudioName JBlocks app        //");
            writeln("//=========================================");
            // writeln(int) writes n + 1 line breaks, so this adds three.
            writeln(2);
            
            bw.close();
        } 
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        
    }
    
    public void writeJ_EOF(){
        File file = new File(path);
        try {
            // Append mode adds the terminator after the brick blocks already written.
            FileWriter fw = new FileWriter(file.getAbsolutePath() + ".brk", true);
            bw = new BufferedWriter(fw);
            
            writeln(2);
            
            // Both readers treat any line containing "J_EOF" as the end of the bricks.
            writeln("//J_EOF");
            
            bw.close();
        } 
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        
    }
    
    public void writeBrickData(JBrick brick){
        
        File file = new File(path);
        // Computed before the file is opened; if imagePath has no "images" segment, lastIndexOf
        // gives -1 and substring throws before anything is written.
        String shortImagePath = getShortImagePath();
        try {
            FileWriter fw = new FileWriter(file.getAbsolutePath() + ".brk", true);
            bw = new BufferedWriter(fw);
            
            writeln("brick " + brick.index);
            writeln("{");
            writetab("type", getBrickType(brick));
            writetab("behavior", getBrickBehavior(brick));
            writetab("angle", Integer.toString(brick.angle));
            // Truncates to one decimal toward zero: 0.57 becomes (int)5.7 = 5, then 0.5; -0.57
            // gives -0.5.
            writetab("zindex", Float.toString((int)(brick.zindex*10)/(float)10));
            writeln();
            writetab("sprite");
            writetab("{");
            // Level 1 adds four more spaces of indent, and level 2 adds eight, which nests the
            // animation block inside the sprite block.
            writetab("source_file", shortImagePath, 1);
            writetab("source_rect", getBrickRect(brick), 1);
            writetab("frame_size", getFrameSize(brick), 1);
            writetab("animation", "", 1);
            writetab("{", "", 1);
            writetab("repeat", "TRUE", 2);
            writetab("fps", "8", 2);
            // The frame list from getFrameNumber; readAllData rebuilds maxData and animated by
            // counting these tokens.
            writetab("data", getFrameNumber(brick), 2);
            writetab("}", "", 1);
            writetab("}");
            writeln("}");
            writeln(2);
            
            bw.close();
        } 
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        
        
        
    }
    
    /**
     * Fills brick from the block whose header is the (brick.index + 1)-th line starting with "brick".
     * Any exception, including end of stream before //J_EOF or a bad number, ends the whole
     * process.
     */
    public void readAllData(JBrick brick){
        
        File file = new File(path);
        int contador = 0;
        int argNumber = 1;
        String line;
        
        // Stays 0.5 when the block has no zindex line.
        brick.zindex = 0.5;
        
        try {
            FileReader fr = new FileReader(file.getAbsolutePath());
            br = new BufferedReader(fr);
            
            // Skips leading blank lines; an empty file makes readLine return null, so equals
            // throws, and the catch below ends the process.
            do{
               line = br.readLine();  
            }
            while(line.equals("") == true);
            
            // Counts "brick N" lines until the count passes brick.index and a "{" is seen. If J_EOF
            // is reached first, the next loop reads nothing and brick keeps its defaults.
            while( ((line.contains("{") == false) || (contador <= brick.index)) && (line.contains("J_EOF") == false) ){
                line = br.readLine();
                
                if(line.trim().startsWith("brick")){
                    contador++;
                }
            }
            
            // Reads the block's lines until the next "brick" header, a J_EOF line or the end of
            // the stream.
            while( (line != null) && (line.trim().startsWith("brick") == false) && (line.contains("J_EOF") == false) ){
                
                // Reset for every line so that each line's numbers fill their fields starting from
                // the first.
                argNumber = 1;
                
                // Any value other than OBSTACLE or PASSABLE becomes CLOUD, the same fallback that
                // getBrickType uses when writing.
                if( (line.contains("type") == true) && (line.contains(".") == false) && (line.contains("//") == false) ){
                    line = line.replace("type", "").trim();
                    
                    if(line.equals("OBSTACLE") == true){
                        brick.type = brick.OBSTACLE;
                    }
                    else if(line.equals("PASSABLE") == true){
                        brick.type = brick.PASSABLE;
                    }
                    else{
                        brick.type = brick.CLOUD;
                    }
                    
                }
                else if( (line.contains("behavior") == true) && (line.contains("//") == false) ){
                    line = line.replace("behavior", "");
                    
                    if( (line.contains("DEFAULT") == true) && (line.contains("//") == false) ){
                        line = line.replace("DEFAULT", "");
                        brick.behavior = brick.DEFAULT;
                    }
                    else if( (line.contains("FALL") == true) && (line.contains("//") == false) ){
                        line = line.replace("FALL", "");
                        String[] aux = line.split(" ");
                        brick.behavior = brick.FALL;
                        
                        // The scan starts halfway through because the padding makes most tokens
                        // empty: "    behavior" padded to 24 plus "FALL 1.0 2.0" leaves 21 leading
                        // spaces, split(" ") gives 21 empty strings then "1.0" and "2.0", so the
                        // length is 23 and the scan from 11 still reaches both numbers. A third
                        // value overwrites arg2.
                        for(int i = aux.length/2; i < aux.length; i++){
                            aux[i] = aux[i].trim();
                            if(aux[i].equals("") == false){
                                
                                if(argNumber == 1){
                                    brick.arg1 = Float.parseFloat(aux[i]);
                                    argNumber++;
                                }
                                else{
                                    brick.arg2 = Float.parseFloat(aux[i]);
                                }
                                
                            }
                        }
                        
                    }
                    else if( (line.contains("BREAKABLE") == true) && (line.contains("//") == false) ){
                        line = line.replace("BREAKABLE", "");
                        String[] aux = line.split(" ");
                        brick.behavior = brick.BREAKABLE;
                        
                        for(int i = aux.length/2; i < aux.length; i++){
                            aux[i] = aux[i].trim();
                            if(aux[i].equals("") == false){
                                
                                if(argNumber == 1){
                                    brick.arg1 = Float.parseFloat(aux[i]);
                                    argNumber++;
                                }
                                else{
                                    brick.arg2 = Float.parseFloat(aux[i]);
                                }
                                
                            }
                        }
                        
                    }
                    else if( (line.contains("CIRCULAR") == true) && (line.contains("//") == false) ){
                        line = line.replace("CIRCULAR", "");
                        String[] aux = line.split(" ");
                        brick.behavior = brick.CIRCULAR;
                        
                        // Only the first four values are kept, so the trailing "0" that
                        // getBrickBehavior writes for CIRCULAR is ignored.
                        for(int i = aux.length/2; i < aux.length; i++){
                            aux[i] = aux[i].trim();
                            if(aux[i].equals("") == false){
                                
                                if(argNumber == 1){
                                    brick.arg1 = Float.parseFloat(aux[i]);
                                    argNumber++;
                                }
                                else if(argNumber == 2){
                                    brick.arg2 = Float.parseFloat(aux[i]);
                                    argNumber++;
                                }
                                else if(argNumber == 3){
                                    brick.arg3 = Float.parseFloat(aux[i]);
                                    argNumber++;
                                }
                                else if(argNumber == 4){
                                    brick.arg4 = Float.parseFloat(aux[i]);
                                    argNumber++;
                                }
                                
                            }
                        }
                        
                    }
                    
                }
                else if( (line.contains("angle") == true) && (line.contains(".") == false) && (line.contains("//") == false) ){
                    line = line.replace("angle", "");
                    brick.angle = Integer.parseInt(line.trim());
                    // angleType is derived from the angle rather than stored in the file.
                    brick.angleType = getAngleType(brick.angle);
                }
                else if( (line.contains("zindex") == true) && (line.contains("/") == false) ){
                    line = line.replace("zindex", "");
                    // Lines containing "/" are skipped, so a commented zindex line never reaches
                    // parseDouble.
                    brick.zindex = Double.parseDouble(line.trim());
                }
                else if( (line.contains("source_file") == true) && (line.contains("//") == false) ){
                    line = line.replace("source_file", "");
                    // Stored exactly as written, for example "images/set.png".
                    brick.imageSource = line.trim();
                }
                else if( (line.contains("source_rect") == true) && (line.contains("/") == false) ){
                    line = line.replace("source_rect", "");
                    String[] aux = line.split(" ");
                    
                    // Unlike the other keys, the scan starts at 0; the first four integers fill
                    // rx, ry, rw and rh, and any extras overwrite rh.
                    for(int i = 0; i < aux.length; i++){
                        aux[i] = aux[i].trim();
                        if(aux[i].equals("") == false){
                            
                            if(argNumber == 1){
                                brick.rx = Integer.parseInt(aux[i]);
                                argNumber++;
                            }
                            else if(argNumber == 2){
                                brick.ry = Integer.parseInt(aux[i]);
                                argNumber++;
                            }
                            else if(argNumber == 3){
                                brick.rw = Integer.parseInt(aux[i]);
                                argNumber++;
                            }
                            else{
                                brick.rh = Integer.parseInt(aux[i]);
                            }
                            
                        }
                    }
                    
                }
                else if( (line.contains("frame_size") == true) && (line.contains("//") == false) ){
                    line = line.replace("frame_size", "");
                    String[] aux = line.split(" ");
                    
                    // As with behavior, the scan starts halfway through the split; the first
                    // integer is framex, and the rest overwrite framey.
                    for(int i = aux.length/2; i < aux.length; i++){
                        aux[i] = aux[i].trim();
                        if(aux[i].equals("") == false){
                            
                            if(argNumber == 1){
                                brick.framex = Integer.parseInt(aux[i]);
                                argNumber++;
                            }
                            else{
                                brick.framey = Integer.parseInt(aux[i]);
                            }
                            
                        }
                    }
                    
                }
                else if( (line.contains("data") == true) && (line.contains("//") == false) ){
                    line = line.replace("data", "");
                    String[] aux = line.split(" ");
                    
                    // Counts the non-empty frame tokens, for example "0 1 2 3" leaves argNumber at
                    // 5 and "0" leaves it at 2.
                    for(int i = 0; i < aux.length; i++){
                        aux[i] = aux[i].trim();
                        if(aux[i].equals("") == false){
                            argNumber++;
                        }
                    }
                    
                    // More than one frame means animated, which is never set back to false here;
                    // "0 1 2 3" gives maxData 4, and "0" gives maxData 1.
                    if(argNumber > 2){
                        brick.animated = true;
                    }
                    
                    brick.maxData = argNumber-1;
                    
                }
                
                line = br.readLine();
                
            }
            
            br.close();
        } 
        catch (Exception ex) {
            
            // Any exception, including NumberFormatException and the NullPointerException from
            // reading past the end, shows this dialog and then exits with status 0.
            if(exc == false){
                String sep = System.getProperty("line.separator");
                JOptionPane.showMessageDialog(null, "An EOF exception has ocurred. To fix this problem, please add " + sep + sep + "//J_EOF" + sep + sep + "at the end of your brickset" + sep + sep + "Now JBlocks will exit", "EOF Exception", JOptionPane.ERROR_MESSAGE);

                try {
                    br.close();
                }
                catch (Exception ex1) {
                }

                System.exit(0);

                exc = true;
            }
        }
        
    }
    
    /**
     * Returns the number on the last uncommented "brick N" line, or -1 if there is none. Every such
     * line must hold only "brick" and an integer; otherwise parseInt throws an unchecked exception
     * that is not caught here.
     */
    public int getNumberOfBricks(){
        
        File file = new File(path);
        // Stays -1 when no uncommented "brick" line exists, which numberOfBricks turns into 0.
        int contador = -1;
        String line;
        
        try {
            FileReader fr = new FileReader(file.getAbsolutePath());
            br = new BufferedReader(fr);
            
            while ((line = br.readLine()) != null){
                if((line.trim().startsWith("brick")) && (line.contains("//") == false)){
                    // Keeps overwriting, so the result is the last header's number, not the count
                    // of headers.
                    contador = Integer.parseInt(line.replace("brick", "").trim());
                }
            }
            
            br.close();
        } 
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        
        return contador;
        
    }
    
    private void writeln(String str) throws IOException{
        bw.write(str);
        bw.newLine();
    }
    
    private void writeln() throws IOException{
        bw.newLine();
    }
    
    private void writeln(int n) throws IOException{
        // The loop runs from 0 to n inclusive, giving n + 1 line breaks.
        for(int i = 0; i <= n; i++){
            bw.newLine();
        }
    }
    
    private void writetab(String str1) throws IOException{
        bw.write("    " + str1);
        bw.newLine();
    }
    
    private void writetab(String str1, String str2) throws IOException{
        String adjust = str1;
        // Pads the key to 24 characters so every value starts at column 28 (4 indent + 24); a key
        // already 24 or longer gets no padding.
        while(adjust.length() < 24){
            adjust += " ";
        }
        bw.write("    " + adjust + str2);
        bw.newLine();
    }
    
    private void writetab(String str1, String str2, int level) throws IOException{
        String adjust = str1;
        String levelStr = "";
        // Adds four spaces per level: level 1 gives 4 and level 2 gives 8, while level 0 gives
        // none.
        while(levelStr.length() < level*4){
            levelStr += "    ";
        }
        while(adjust.length() < 24){
            adjust += " ";
        }
        bw.write("    " + levelStr + adjust + str2);
        bw.newLine();
    }
    
    private String getBrickType(JBrick brick){
        if(brick.type == brick.OBSTACLE){
            return "OBSTACLE";
        }
        else if(brick.type == brick.PASSABLE){
            return "PASSABLE";
        }
        else{
            return "CLOUD";
        }
    }
    
    private String getBrickBehavior(JBrick brick){
        if(brick.behavior == brick.DEFAULT){
            return "DEFAULT";
        }
        else if(brick.behavior == brick.FALL){
            // Float concatenation writes values such as "1.0", which Float.parseFloat reads back.
            return "FALL " + brick.arg1 + " " + brick.arg2;
        }
        else if(brick.behavior == brick.BREAKABLE){
            return "BREAKABLE " + brick.arg1 + " " + brick.arg2;
        }
        else{
            // The fifth value is always the literal 0.
            return "CIRCULAR " + brick.arg1 + " " + brick.arg2 + " " + brick.arg3 + " " + brick.arg4 + " 0";
        }
    }
    
    private String getBrickRect(JBrick brick){
        return brick.rx + " " + brick.ry + " " + brick.rw + " " + brick.rh;
    }
    
    private String getFrameSize(JBrick brick){
        if(brick.animated == true){
            return brick.framex + " " + brick.framey;
        }
        else{
            // A brick that is not animated writes its whole source rectangle as a single frame.
            return brick.rw + " " + brick.rh;
        }
    }
    
    private String getFrameNumber(JBrick brick){
        String aux = "";
        
        // Writes "0 1 … maxData-1 " with a trailing space, and an empty string when maxData is 0.
        if(brick.animated == true){
            for(int i = 0; i < brick.maxData; i++){
                aux += i + " ";
            }
            return aux;
        }
        
        // A single "0" reads back as maxData 1 and animated false.
        return "0";
        
    }
    
    private String getShortImagePath(){
        
        // Keeps the path from the last "images" onward: "/a/b/images/set.png" becomes
        // "images/set.png".
        return imagePath.substring(imagePath.lastIndexOf("images"));
        
    }
    
    private int getAngleType(int angle){
        
        // The right angles map to 0, 2, 4 and 6 (for example 180 gives 360 / 90 = 4), and the odd
        // codes mark the angles in between.
        switch(angle){
            case 0:
            case 90:
            case 180:
            case 270:
                return (2 * angle)/90;
            
            default:
                if((angle > 0) && (angle < 90)){
                    return 1;
                }
                else if((angle > 90) && (angle < 180)){
                    return 3;
                }
                else if((angle > 180) && (angle < 270)){
                    return 5;
                }
                else{
                    // Covers angles above 270 as well as negative angles and 360 or more; 45 gives
                    // 1, 200 gives 5, 300 gives 7, and -10 gives 7.
                    return 7;
                }
        }
        
    }
    
    private int formatAngle(int angle){
        // Removes whole multiples of 90 with truncating division: 135 gives 45, and -100 gives
        // -100 - 90 * (-1) = -10.
        return angle - (90 * (angle/90));
    }
    
}
