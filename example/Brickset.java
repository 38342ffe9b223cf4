import org.valroNo.JBrick;

/**
 * Writes a brickset of three bricks to args[0] + ".brk" through JBrick, then reads it back.
 * After mvn -B test: java -cp target/classes example/Brickset.java /tmp/demo
 */
public class Brickset {
    
    public static void main(String[] args){
        
        String path = args[0];
        String image = "/home/user/game/images/tiles.png";
        
        // OBSTACLE, DEFAULT
        JBrick wall = new JBrick(0, 0, 0, 0.9, 0, 0, 0, 0, 32, 32);
        
        // PASSABLE, FALL 1.5 2, animated in 16x16 frames
        JBrick fall = new JBrick(1, 1, 1, 0.57, 90, 2, 0, 32, 64, 32);
        fall.setExtraArguments(1.5f, 2f, 0, 0);
        fall.includeAnimation(16, 16);
        
        // CLOUD, CIRCULAR 1 2 3 4
        JBrick wheel = new JBrick();
        wheel.setArguments(2, 2, 3, 0.2, 135, 3, 64, 0, 32, 32);
        wheel.setExtraArguments(1, 2, 3, 4);
        
        wall.writeHeader(path, image);
        for(JBrick brick : new JBrick[]{wall, fall, wheel}){
            brick.writeData(path, image);
        }
        wall.writeJEOF(path);
        
        int count = wall.numberOfBricks(path + ".brk");
        System.out.println(count + " bricks in " + path + ".brk");
        
        for(int i = 0; i < count; i++){
            JBrick b = new JBrick(i);
            b.obtainPropertiesFromFile(path + ".brk");
            System.out.println("brick " + b.index + ": type " + b.type + ", behavior " + b.behavior + " (" + b.arg1 + " " + b.arg2 + " " + b.arg3 + " " + b.arg4 + ")"
                + ", angle " + b.angle + " (type " + b.angleType + "), zindex " + b.zindex + ", rect " + b.rx + " " + b.ry + " " + b.rw + " " + b.rh
                + ", frame " + b.framex + "x" + b.framey + ", animated " + b.animated + " (" + b.maxData + " frames), image " + b.imageSource);
        }
        
    }
    
}
