/*
 * Holds one brick's data: its type, its behavior with up to four arguments, its rotation, its draw
 * order, its rectangle on the source image and optional animation frames. Each file method builds
 * a new DataManager for the given path and passes this object to it. A file is produced by
 * writeHeader, then writeData once per brick, then writeJEOF, and obtainPropertiesFromFile and
 * numberOfBricks read it back.
 */
package org.valroNo;

public class JBrick {
    
    public int type; //JBlocks propertys (types) and behaviors
    public int behavior;
    public int angle; //In degrees
    public int angleType; //2*angle/90 for right angles, odd values in between
    public float arg1; //arguments in behaviors (ej: FALL arg1 arg2)
    public float arg2;
    public float arg3;
    public float arg4;
    public double zindex;
    
    public int index;
    public int rx; //x
    public int ry; //y
    public int rw; //width
    public int rh; //height
    
    public boolean animated;
    public int framex; //frame width
    public int framey; //frame height
    public int maxData; //number of animation frames
    
    public String imageSource;
    
    /**
     * The type and behavior codes share values (0 is both DEFAULT and OBSTACLE), so the field
     * being compared decides the meaning.
     */
    public final int DEFAULT = 0;
    public final int FALL = 1;
    public final int BREAKABLE = 2;
    public final int CIRCULAR = 3;
    
    public final int OBSTACLE = 0;
    public final int PASSABLE = 1;
    public final int CLOUD = 2;
    
    public JBrick(int index){
        
        this.index = index;
        // Every other field keeps its Java default: zero or null.
        animated = false;
        
    }
    
    public JBrick(){
        
        animated = false;
        
    }
    
    /**
     * Leaves the behavior arguments, the animation fields and imageSource at their defaults.
     */
    public JBrick(int index, int type, int behavior, double zindex, int angle, int angleType, int rx, int ry, int rw, int rh){
        
        this.index = index;
        this.type = type;
        this.behavior = behavior;
        this.zindex = zindex;
        this.angle = angle;
        this.angleType = angleType;
        this.rx = rx;
        this.ry = ry;
        this.rw = rw;
        this.rh = rh;
        
        animated = false;
        
    }
    
    public void setArguments(int index, int type, int behavior, double zindex, int angle, int angleType, int rx, int ry, int rw, int rh){
    
        this.index = index;
        this.type = type;
        this.behavior = behavior;
        this.zindex = zindex;
        this.angle = angle;
        this.angleType = angleType;
        this.rx = rx;
        this.ry = ry;
        this.rw = rw;
        this.rh = rh;
        
        // Clears animated, so includeAnimation must be called after this method, not before it.
        animated = false;
        
    }
    
    public void setExtraArguments(float arg1, float arg2, float arg3, float arg4){
    
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        
    }
    
    public void includeAnimation(int framex, int framey){
        
        animated = true;
        this.framex = framex;
        this.framey = framey;
        
        if((framex != 0) && (framey != 0)){
            // Frames across times frames down, using integer division: rw 64, rh 32 and 16×16
            // frames give 4 × 2 = 8. It relies on rw and rh being set already, and a zero frame
            // size leaves maxData unchanged.
            maxData = (rw/framex)*(rh/framey);
        }
        
    }
    
    public void writeData(String path, String imagePath){
        
        DataManager dt = new DataManager(path, imagePath);
        // Appends one block; imagePath must contain "images", and writeHeader must already have
        // created the file.
        dt.writeBrickData(this);
        
    }
    
    public void writeHeader(String path, String imagePath){
        
        DataManager dt = new DataManager(path, imagePath);
        dt.writeHeader();
        
    }
    
    public void obtainPropertiesFromFile(String path){
        
        DataManager dt = new DataManager(path);
        // Reads path as given, while the writers add ".brk", so the caller must pass the full file
        // name here.
        dt.readAllData(this);
        
    }
    
    /**
     * Bricks are indexed from 0, so the count is the last index + 1. A file with no brick lines
     * gives 0.
     */
    public int numberOfBricks(String path){
        
        DataManager dt = new DataManager(path);
        return (dt.getNumberOfBricks()+1);
        
    }
    
    public void writeJEOF(String path){
        
        DataManager dt = new DataManager(path);
        dt.writeJ_EOF();
        
    }
    
}
