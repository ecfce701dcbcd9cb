/*
 * Moves and draws one particle as a filled rectangle. execute adds slotY to x and slotX to y, then
 * raises slotX by one so each fall step is bigger than the last, until y reaches count. draw
 * places the rectangle at the position times Layout.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 粒子精灵动画处理
final class ParticleSprite extends Action {
    // 粒子对象引用
    private final ActionItem particle;
    
    // 构造函数
    ParticleSprite(ActionItem particle) {
        // 绑定粒子对象
        this.particle = particle;
    }
    
    // 绘制粒子图形
    public final void draw(Graphics g) {
        // 绘制矩形图形
        Metrics.fillRect(
            this.particle.x * Layout.scale,
            this.particle.y * Layout.scale,
            this.particle.slotWidth,
            this.particle.slotHeight,
            5921542,
            g
        );
    }
    
    // 更新粒子位置
    public final void execute() {
        // 未到达终点时继续移动
        if(this.particle.y < this.particle.count) {
            // 更新位置
            this.particle.x += this.particle.slotY;
            this.particle.y += this.particle.slotX;
            
            // 垂直速度递增
            this.particle.slotX++;
        } else {
            // 停止移动
            this.particle.slotY = 0;
            // With both speeds zeroed, the particle stays frozen on every later call while y
            // remains at or past count.
            this.particle.slotX = 0;
        }
    }
}
