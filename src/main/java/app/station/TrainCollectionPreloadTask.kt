/*
 * Preloads the train collection assets as two child tasks of one composite task: a texture sprite
 * tree and an armature factory collection for the "train_collection_skeleton" skeleton. doInit
 * creates and adds both children. doFinish runs only when the composite succeeds; it sets
 * filtering on the sprite tree and attaches that tree to the armature collection. The two getters
 * read the child tasks, so they must not be used before doInit has run.
 */
package app.station

import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.gl.dragonBones.ArmatureFactoryCollectionLoadTask
import rs.lib.gl.sprite.SpriteTree
import rs.lib.gl.sprite.SpriteTreeLoadTask
import rs.lib.gl.sprite.TextureSpriteTreeLoadTask
import rs.lib.mp.ErrorReporter
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskFinishEvent
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.landscape.Landscape

class TrainCollectionPreloadTask(private val landscape: Landscape) : CompositeTask() {
    private lateinit var mySpriteTreeLoadTask: SpriteTreeLoadTask
    private lateinit var myArmatureFactoryCollectionLoadTask: ArmatureFactoryCollectionLoadTask

    /**
     * Reads a lateinit child task, so calling it before doInit throws
     * UninitializedPropertyAccessException.
     */
    val spriteTree: SpriteTree
        get() {
            return mySpriteTreeLoadTask.spriteTree
        }

    val armatureFactoryCollection: ArmatureFactoryCollection
        get() {
            return myArmatureFactoryCollectionLoadTask.result
        }


    override fun doFinish(e: TaskFinishEvent) {
        super.doFinish(e)
        if (!isSuccess()) {
            return
        }


        val treeLoadTask = mySpriteTreeLoadTask
        val spriteTree = treeLoadTask.spriteTree
        spriteTree.spriteByName.setFiltering(2)
        armatureFactoryCollection.attachSpriteTree(spriteTree)
    }

    override fun doInit() {
        // Checked first, so a missing stage fails with a clear message before any child task is
        // added.
        if (landscape.getYostage() == null) {
            throw NullPointerException("landscape.yostage is null unexpectedly")
        }
        val texturePath = landscape.getAssetsTextureDir() + "/train_collection"
        val yostage: YoStage = landscape.getYostage()
        val renderer = yostage.getRenderer()
        val spriteTreeLoadTask = TextureSpriteTreeLoadTask(renderer, texturePath, true)
        add(spriteTreeLoadTask)
        mySpriteTreeLoadTask = spriteTreeLoadTask
        val assetsTextureDir = landscape.getAssetsTextureDir()

        val armatureFactoryLoadTask = ArmatureFactoryCollectionLoadTask(assetsTextureDir)
        // The second argument evaluates to 16/15, about 1.0667.
        armatureFactoryLoadTask.requestArmatureFactories(arrayOf("train_collection_skeleton"), 1 * (16.0f / 15))
        this.add(armatureFactoryLoadTask)
        armatureFactoryLoadTask.onFinishCallback = object : Task.Callback {
            override fun onFinish(event: TaskFinishEvent) {
                val task = event.task as ArmatureFactoryCollectionLoadTask
                // A null result is reported only when the task was not cancelled, and on that path
                // the child stays in the composite. In every other case the finished child is
                // removed.
                if (!task.isCancelled && task.result == null) {
                    ErrorReporter.report(IllegalStateException("Americana actors load failed"))
                    return
                }
                this@TrainCollectionPreloadTask.removeChild(this@TrainCollectionPreloadTask.myArmatureFactoryCollectionLoadTask)
            }
        }
        // The callback reads this field, so it must be set before the child can finish.
        myArmatureFactoryCollectionLoadTask = armatureFactoryLoadTask


    }
}
